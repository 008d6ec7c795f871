/*
 * Shows each new value as the preference's summary, then recreates the owner's activity through
 * ActivityUtils.
 */
package app.settings;

import android.os.Handler;
import android.preference.Preference;

import app.util.ActivityUtils;

public final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

	public final InvitationSettingsFragment owner;

	public SummaryChangeListener(InvitationSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setSummary(newValue.toString());
		// Posted to the current thread's Handler so the recreate runs after this callback returns
		// true and the value is persisted.
		new Handler().post(new Runnable() {

            @Override
            public void run() {
                ActivityUtils.recreate(owner.getActivity());
            }
        });
		return true;
	}
}
