package app.util;

import android.util.Log;

/** The app's log: a level as android.util.Log numbers them, a tag and a message. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
