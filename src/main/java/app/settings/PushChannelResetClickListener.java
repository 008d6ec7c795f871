/*
 * On each preference click, passes the owner's activity to
 * TKNotificationChannelUtil.Companion.openAppNotificationSettings, with no channel chosen, and
 * returns true so the click counts as handled.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

public final class PushChannelResetClickListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public PushChannelResetClickListener(TimeSettingsOwner TimeSettingsOwner) {
        this.owner = TimeSettingsOwner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TKNotificationChannelUtil.Companion.openAppNotificationSettings(owner.activity);
        return true;
    }
}
