/*
 * Sends a click on its preference to the system notification settings for the
 * PENDING_POST_OR_TOPIC channel. It uses the activity of the TimeSettingsOwner it was built with,
 * which must already be set when the click happens.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

import java.util.List;

public final class PendingPostClickListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public PendingPostClickListener(TimeSettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
        TKNotificationChannelUtil.Companion companion = TKNotificationChannelUtil.Companion;
        PushChannel channel = PushChannel.PENDING_POST_OR_TOPIC;
        companion.openChannelSettings(owner.activity, channel);
        // Returning true reports the click as handled.
        return true;
    }
}
