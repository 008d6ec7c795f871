package app.settings;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the label of the chosen list entry as the summary. The value is found in the list's
 * values, and the entry at the same index is used: with values "0","1" and entries "Off","On",
 * choosing "1" gives "On".
 */
public final class ListPreferenceSummaryListener2 implements Preference.OnPreferenceChangeListener {

    public final ListPreference listPreference;

    public ListPreferenceSummaryListener2(ListPreference listPreference) {
        this.listPreference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String stringValue = newValue.toString();
        int index = listPreference.findIndexOfValue(stringValue);
        preference.setSummary(listPreference.getEntries()[index]);
        return true;
    }
}
