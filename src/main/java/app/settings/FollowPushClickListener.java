/*
 * On each preference click, passes the owner's activity and PushChannel.FOLLOW to
 * TKNotificationChannelUtil.Companion.openChannelSettings, then returns true so Android treats the
 * click as handled.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

public final class FollowPushClickListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public FollowPushClickListener(TimeSettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.activity, PushChannel.FOLLOW);
        return true;
    }
}
