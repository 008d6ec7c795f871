package host;

import android.content.Context;

/** A screen that lends its context to what works for it (a presenter, a dialog). */
public interface HostContextProvider {
    Context getHostContext();
}
