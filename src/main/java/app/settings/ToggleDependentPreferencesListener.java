/*
 * Ties the silent-window begin and end preferences to a switch: both are enabled when the switch
 * turns on and disabled when it turns off.
 */
package app.settings;

import android.preference.Preference;

public final class ToggleDependentPreferencesListener implements Preference.OnPreferenceChangeListener {
    public final TimeSettingsOwner fragment;

    public ToggleDependentPreferencesListener(TimeSettingsOwner fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // The new value must be a non-null Boolean, because unboxing null throws; returning true
        // lets the switch keep it.
        boolean enableDependentPreferences = (boolean) o;
        TimeSettingsOwner engine = fragment;
        if (enableDependentPreferences) {
            engine.silentBeginPref.setEnabled(true);
            engine.silentEndPref.setEnabled(true);
        }
        else {
            engine.silentBeginPref.setEnabled(false);
            engine.silentEndPref.setEnabled(false);
        }

        return true;
    }
}
