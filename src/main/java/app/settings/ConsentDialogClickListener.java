/*
 * On each preference click, calls ConsentManager.ConsentHelper.requestConsentInfo with the
 * fragment's host activity and true, then returns true so the click counts as handled.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.dialog.ConsentManager;

public final class ConsentDialogClickListener implements Preference.OnPreferenceClickListener {

    public final GeneralSettingsFragment owner;

    public ConsentDialogClickListener(GeneralSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ConsentManager.ConsentHelper.requestConsentInfo(owner.hostActivity, true);
        return true;
    }
}
