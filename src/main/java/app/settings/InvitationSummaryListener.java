/*
 * Shows a changed invitation text as the preference summary, then recreates the hosting activity
 * on a later pass of the thread's message queue.
 */
package app.settings;

import android.os.Handler;
import android.preference.Preference;

import app.util.ActivityUtils;

public final class InvitationSummaryListener implements Preference.OnPreferenceChangeListener {

    public final InvitationSettingsFragment fragment;

    public InvitationSummaryListener(InvitationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(newValue.toString());
        // Posting defers the recreate until after this method returns true, so the new value is
        // stored before the activity is rebuilt.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.recreate(fragment.getActivity());
            }
        });
        return true;
    }
}
