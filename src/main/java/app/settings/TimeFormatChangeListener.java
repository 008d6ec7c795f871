/*
 * Reacts to the 24-hour time format checkbox: it marks a flag in the default preferences, shows a
 * sample time in the matching format as the summary, and posts a named event about the change.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.order.AppUtils;

public final class TimeFormatChangeListener implements Preference.OnPreferenceChangeListener {

    public final TimeFormatPreferenceFragment fragment;

    public TimeFormatChangeListener(TimeFormatPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = fragment.activity;
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // This flag is set to true on every change, whichever way the box is turned.
        ed.putBoolean("prefernece.default", true);
        ed.apply();

        // Checked means 24-hour, so the first sample is shown, matching how the fragment picks its
        // starting summary.
        if ((boolean) newValue) {
            preference.setSummary(context.getString(R.string.SettingsFragment_timeforumat_sample1));
        } else {
            preference.setSummary(context.getString(R.string.SettingsFragment_timeforumat_sample2));
        }

        // The event is posted before the method returns true, which is before the new checkbox
        // value is saved.
        AppUtils.postEventByName("time_format_changed");
        return true;
    }
}
