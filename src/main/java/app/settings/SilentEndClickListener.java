/*
 * Lets the user pick the end of the silent-notification window. A click opens a time picker, and
 * the chosen time is formatted through the owner's shared calendar and stored in the static
 * silentEnd. It is then joined with the static silentBegin into the range text, saved to
 * preferences and shown in two summaries.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

public final class SilentEndClickListener implements Preference.OnPreferenceClickListener {
    public final TimeSettingsOwner fragment;
    public final SharedPreferences preferences;

    public SilentEndClickListener(TimeSettingsOwner fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    /**
     * Called when a {@link Preference} has been clicked.
     *
     * @param preference The {@link Preference} that was clicked.
     * @return Whether the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final TimeSettingsOwner owner = fragment;
        // The final true argument selects 24-hour display in the picker.
        new TimePickerDialog(owner.context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public final void onTimeSet(TimePicker view, int rawHour, int rawMinute) {
                // The calendar is updated before either formatTime() call below.
                owner.calendar.set(Calendar.HOUR_OF_DAY, rawHour);
                owner.calendar.set(Calendar.MINUTE, rawMinute);
                TimeSettingsOwner.silentEnd = owner.formatTime();
                // If silentBegin holds 23:00 and formatTime gives 06:15, the range reads 23:00 ~
                // 06:15.
                TimeSettingsOwner.timeScope = TimeSettingsOwner.silentBegin + " ~ " + TimeSettingsOwner.silentEnd;

                SharedPreferences settings = preferences;
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("silent_end", owner.formatTime());
                editor.putString("time_scope", TimeSettingsOwner.timeScope);
                // commit() writes synchronously before the summaries are refreshed; 08:00 appears
                // only if the key is absent.
                editor.commit();
                owner.silentEndPref.setSummary(settings.getString("silent_end", "08:00"));
                owner.timeScopePref.setSummary(TimeSettingsOwner.timeScope);

            }
        }, owner.hour, owner.minute, true).show();
        return true;
    }
}
