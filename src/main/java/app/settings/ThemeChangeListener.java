/*
 * Caches the new color-style choice in ThemeUtils.colorStyleSelected, then shows a non-cancelable
 * dialog whose one button, restart, is handled by NavigationDialogListener with the owner and 1.
 */
package app.settings;

import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import app.thread.NavigationDialogListener;
import app.util.ThemeUtils;

import com.melvodex.trinitunercomv3forums.R;

public final class ThemeChangeListener implements Preference.OnPreferenceChangeListener {

    public final GeneralSettingsFragment owner;

    public ThemeChangeListener(GeneralSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // SettingsChangeListener reads this cache, so it sees the choice without reloading; a null
        // newValue clears it, forcing a reload there.
        ThemeUtils.colorStyleSelected = (Boolean) newValue;
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.hostActivity);
        builder.setMessage(owner.hostActivity.getResources().getString(R.string.style_change_msg) + " SampleForum")
                .setCancelable(false)
                .setPositiveButton(R.string.dlg_restart_button, new NavigationDialogListener(owner, 1));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return true;
    }
}
