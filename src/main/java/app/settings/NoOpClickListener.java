/*
 * Preference click listener that does nothing and returns false, leaving the click unhandled for
 * default processing.
 */
package app.settings;

import android.preference.Preference;

public final class NoOpClickListener implements Preference.OnPreferenceClickListener {

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // do nothing
        return false;
    }
}
