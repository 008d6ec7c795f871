/*
 * Stand-in for Firebase App Check's token refresh (which no registry here serves under this name):
 * when the next refresh runs, and the backoff after a failed one.
 */
package tokenrefresh;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TokenRefresher {
    public static final Logger logger = new Logger();
    public long backoffSeconds;
    public long nextRefreshTime;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable;

    public TokenRefresher(Runnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    public static final class Logger {
        public void v(String message) {
            Log.v("TokenRefresher", message);
        }
    }
}
