package prefs;

import android.content.SharedPreferences;

/** Small writes of preferences. */
public final class CutUtil {
    private CutUtil() {
    }

    /** Stores the current time in milliseconds under key and applies the editor. */
    public static void putCurrentTime(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, System.currentTimeMillis()).apply();
    }
}
