package app.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * The account's notification settings page (sound, vibrate, silent hours), whose preferences the
 * vibrate list of SettingsChangeListener and the notification listeners here change. Only what
 * the built listeners read is written yet: the host activity. Its callers also name it
 * SilentHoursSettingsFragment.
 */
public class TimeSettingsOwner extends PreferenceFragment {
    public Activity activity;

    /** 1 when the user turned the notifications' sound off on this page (melvodex_sound), else 0. */
    public static int getSilentHoursState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("melvodex_sound", true) ? 0 : 1;
    }
}
