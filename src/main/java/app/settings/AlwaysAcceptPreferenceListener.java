/*
 * Accepts every preference change by returning true, so the new value is always stored.
 */
package app.settings;

import android.preference.Preference;

public final class AlwaysAcceptPreferenceListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
