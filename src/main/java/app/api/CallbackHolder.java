/*
 * Carries a listener for ResponseCallback and ignores the context it is given.
 */
package app.api;

import android.content.Context;

public final class CallbackHolder {

    public interface CallbackListener {
    }

    public CallbackListener listener;

    public CallbackHolder(Context context) {

    }

}
