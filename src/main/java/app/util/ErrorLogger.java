package app.util;

import android.util.Log;

/** The app's log: a level as android.util.Log numbers them, a tag and a message. */
public final class ErrorLogger {
    private static final String TAG = "ForumApp";

    private ErrorLogger() {
    }

    public static void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }

    /** A debug message under the app's tag. */
    public static void log(String message) {
        log(Log.DEBUG, TAG, message);
    }

    /** A caught failure, with its stack trace, as an error under the app's tag. */
    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
