/*
 * Carries a listener for ResultHandler and StringResultHandler and ignores the context it is
 * given.
 */
package app.api;

import android.content.Context;

public final class ListenerHolder {

    public interface HolderListener {
    }

    public HolderListener listener;

    public ListenerHolder(Context context) {

    }
}
