/*
 * Reads a boolean from the application instance's default shared preferences, returning
 * defaultValue when the key is absent.
 */
package app.prefs;

import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;

/** The app's default preferences, read from anywhere. */
public final class Prefs {

    private Prefs() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance).getBoolean(key, defaultValue);
    }
}
