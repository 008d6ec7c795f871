/*
 * Stores a newly picked end for the silent window. The hour and minute are set on the owner's
 * shared calendar and formatted, then kept in the static silentEnd and joined with silentBegin
 * into the range text. The result is written to preferences and echoed in two summaries.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import java.util.Calendar;

public final class SilentEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final TimeSettingsOwner fragment;
    public final SharedPreferences preferences;

    public SilentEndTimeSetListener(TimeSettingsOwner fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    /**
     * @param view the view associated with this listener
     * @param rawHour the hour that was set
     * @param rawMinute the minute that was set
     */
    @Override
    public void onTimeSet(TimePicker view, int rawHour, int rawMinute) {
        TimeSettingsOwner owner = fragment;
        // formatTime() reads this calendar, so both fields must be set before it runs; the later
        // call inside putString returns the same text.
        owner.calendar.set(Calendar.HOUR_OF_DAY, rawHour);
        owner.calendar.set(Calendar.MINUTE, rawMinute);
        TimeSettingsOwner.silentEnd = owner.formatTime();
        TimeSettingsOwner.timeScope = TimeSettingsOwner.silentBegin + " ~ " + TimeSettingsOwner.silentEnd;
        SharedPreferences settings = preferences;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("silent_end", owner.formatTime());
        editor.putString("time_scope", TimeSettingsOwner.timeScope);
        // apply() updates memory at once, so the read just below already sees the new value.
        editor.apply();
        owner.silentEndPref.setSummary(settings.getString("silent_end", "08:00"));
        owner.timeScopePref.setSummary(TimeSettingsOwner.timeScope);

    }
}
