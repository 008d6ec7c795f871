package app.util;

import android.util.Log;

/** Traces of the account and push flows, one tagged line each in the log. */
public final class TrackLog {
    private TrackLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
