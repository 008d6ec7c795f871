/*
 * Opens a 24-hour time picker when the preference is clicked, starting at the owner's hour and
 * minute and handing the chosen time, with the same preferences, to SilentBeginTimeSetListener.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;

public final class TimePickerClickListener implements Preference.OnPreferenceClickListener {
    public final TimeSettingsOwner owner;
    public final SharedPreferences prefs;

    public TimePickerClickListener(TimeSettingsOwner owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new TimePickerDialog(owner.context, new SilentBeginTimeSetListener(owner, prefs), owner.hour,
                owner.minute,
                true).show();
        // Returning true marks the click as handled.
        return true;
    }
}
