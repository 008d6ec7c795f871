package app.settings;

import android.preference.Preference;

/**
 * Accepts every preference change by returning true, so the new value is always stored.
 */
public final class NoOpPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
