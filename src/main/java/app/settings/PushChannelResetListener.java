/*
 * Makes the same call as PushChannelResetClickListener: each click passes the owner's activity to
 * openAppNotificationSettings and returns true, marking the click handled.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

public final class PushChannelResetListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public PushChannelResetListener(TimeSettingsOwner TimeSettingsOwner) {
        this.owner = TimeSettingsOwner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TKNotificationChannelUtil.Companion.openAppNotificationSettings(owner.activity);
        return true;
    }
}
