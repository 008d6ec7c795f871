/*
 * Builds the time settings screen with two checkboxes: one for the 24-hour format and one for
 * smart time. The time format box takes its starting summary from FontUtils.is24HourFormat and its
 * default from the device's own 24-hour setting, and TimeFormatChangeListener updates the summary
 * when it changes. The smart time box defaults to on and accepts every change.
 */
package app.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import font.FontUtils;

public final class TimeFormatPreferenceFragment extends PreferenceFragment {

    public PreferenceScreen screen;
    public AppCompatActivity activity;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The theme is applied before the superclass call.
        DrawableUtils.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // The action bar is used without a null check, so the activity must provide one.
        actionBar.setTitle(activity.getResources().getString(R.string.setting_time_format));
        actionBar.setDisplayHomeAsUpEnabled(true);
        screen = getPreferenceManager().createPreferenceScreen(activity);

        Preference timeFormat = new CheckBoxPreference(activity);
        timeFormat.setKey("prefernece.timeformat");
        timeFormat.setTitle(R.string.settings_show24hourtimeformat);
        // The summary follows the app's own helper, while the default below follows the system
        // setting.
        if (FontUtils.is24HourFormat(activity)) {
            timeFormat.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        } else {
            timeFormat.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample2));
        }
        // The default applies only when nothing is stored under prefernece.timeformat, so a new
        // install matches the device clock.
        if (DateFormat.is24HourFormat(activity)) {
            timeFormat.setDefaultValue(true);
        } else {
            timeFormat.setDefaultValue(false);
        }
        timeFormat.setOnPreferenceChangeListener(new TimeFormatChangeListener(this));
        screen.addPreference(timeFormat);

        Preference smartTime = new CheckBoxPreference(activity);
        smartTime.setKey("settings_showsmarttime");
        smartTime.setTitle(R.string.settings_showsmarttime);
        smartTime.setDefaultValue(true);
        smartTime.setOnPreferenceChangeListener(new AlwaysAcceptPreferenceListener());
        screen.addPreference(smartTime);

        // The screen is attached only after both checkboxes are added.
        setPreferenceScreen(screen);
    }

}
