package app.forum;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceUtils {
    /**
     * Reads a boolean from the app's default shared preferences, answering true when the key has
     * never been written.
     */
    public static boolean getBooleanPreference(Context paramContext, String paramString) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
        return sharedPreferences.getBoolean(paramString, true);
    }
}
