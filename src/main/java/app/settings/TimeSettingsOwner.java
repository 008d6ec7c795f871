package app.settings;

import android.app.Activity;
import android.preference.PreferenceFragment;

/**
 * The account's notification settings page (sound, vibrate, silent hours), whose preferences the
 * vibrate list of SettingsChangeListener and the notification listeners here change. Only what
 * the built listeners read is written yet: the host activity.
 */
public class TimeSettingsOwner extends PreferenceFragment {
    public Activity activity;
}
