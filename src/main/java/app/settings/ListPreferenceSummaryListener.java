/*
 * Keeps a list preference's summary showing the readable entry that matches its newly chosen
 * value.
 */
package app.settings;

import android.preference.ListPreference;
import android.preference.Preference;

public final class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference preference;

    public ListPreferenceSummaryListener(ListPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference p, Object by) {
        ListPreference owner = preference;
        final String oj = by.toString();
        // The new value must be one of the list's entry values so that this index lines up with
        // getEntries(); returning true lets the value be stored.
        final int index = owner.findIndexOfValue(oj);
        p.setSummary(owner.getEntries()[index]);
        return true;
    }
}
