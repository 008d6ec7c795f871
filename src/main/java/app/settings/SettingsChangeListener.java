/*
 * Handles three kinds of preference change, chosen by the mode fixed at construction. Mode 0 sets
 * a user-agent summary and stores the value; mode 1 stores the follow-system-theme flag, toggles a
 * checkbox, and may recreate every tracked activity; any other mode stores a vibrate choice and
 * sets its summary. Each branch casts fragment and the stored preference to the types it expects,
 * so a mode paired with the wrong owner fails with ClassCastException.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import app.util.ThemeUtils;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.trinitunercomv3forums.R;

import java.lang.ref.Reference;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    public final int mode;
    public final PreferenceFragment fragment;
    public final Preference preference;

    public SettingsChangeListener(PreferenceFragment fragment, Preference preference, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode){
            case 0:{
                GeneralSettingsFragment owner = (GeneralSettingsFragment) fragment;
                GeneralSettingsFragment.UserAgentPreference agentPreference = (GeneralSettingsFragment.UserAgentPreference) this.preference;
                String[] userAgentArray = owner.getResources().getStringArray(R.array.melvodex_useragent);
                // findIndexOfValue gives the entry position of newValue, which indexes the
                // melvodex_useragent array; an unknown value yields -1 and the lookup throws.
                agentPreference.setSummary(userAgentArray[agentPreference.findIndexOfValue((String) newValue)]);
                // Stored under prefernece.useragent through the editor of the preference passed to
                // this call, not the stored one.
                preference.getEditor().putString("prefernece.useragent", String.valueOf(newValue)).apply();
                return true;
            }
            case 1: {
                GeneralSettingsFragment owner = (GeneralSettingsFragment) fragment;
                CheckBoxPreference followSystemThemePreference = (CheckBoxPreference) this.preference;
                boolean followSystemTheme = (boolean) newValue;
                // The stored checkbox is disabled while the system theme is followed and enabled
                // otherwise.
                if (followSystemTheme) {
                    followSystemThemePreference.setEnabled(false);
                } else {
                    followSystemThemePreference.setEnabled(true);
                }
                PreferenceManager.getDefaultSharedPreferences(owner.hostActivity)
                        .edit().putBoolean("prefernece.follow_system_theme", followSystemTheme).apply();
                // Counts as light unless the night bits equal UI_MODE_NIGHT_YES, so an undefined
                // night mode is light.
                boolean openLightUI = (owner.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
                // Cached color style, loaded from preferences on first use
                Boolean colorStyleSelected = ThemeUtils.colorStyleSelected;
                if (colorStyleSelected == null) {
                    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(owner.hostActivity);
                    colorStyleSelected = defaultPreferences.getBoolean("prefernece.colorstyle_select", false);
                    ThemeUtils.colorStyleSelected = colorStyleSelected;
                }
                // Recreates when colorStyleSelected equals openLightUI: dark mode with false gives
                // true != false and recreates, light mode with false gives true != true and does
                // not.
                if (!colorStyleSelected != openLightUI) {
                    for (Reference<Activity> activityReference : MelvodexApp.instance.activityReferences) {
                        Activity activity = activityReference.get();
                        // Collected activities yield null and are skipped.
                        if (activity != null) {
                            activity.recreate();
                        }
                    }
                }
                return true;
            }
            default:{
                TimeSettingsOwner owner = (TimeSettingsOwner) fragment;
                ListPreference listVibratePreference = (ListPreference) this.preference;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner.activity);
                SharedPreferences.Editor editor = preferences.edit();
                // The value is saved before the summary lookup, so an unknown value is still
                // stored if that lookup throws.
                editor.putString("melvodex_vibrate_when2", String.valueOf(newValue));
                editor.apply();
                int indexOfVibratePref = listVibratePreference.findIndexOfValue(newValue.toString());
                preference.setSummary(listVibratePreference.getEntries()[indexOfVibratePref]);
                return true;
            }
        }


    }
}
