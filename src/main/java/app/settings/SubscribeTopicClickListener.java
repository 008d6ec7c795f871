/*
 * Opens the system notification settings for the SUBSCRIBE_TOPIC channel on a preference click. It
 * uses the activity of the TimeSettingsOwner given at construction, which must be set before the
 * first click.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

import java.util.List;

public final class SubscribeTopicClickListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public SubscribeTopicClickListener(TimeSettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
        TKNotificationChannelUtil.Companion companion = TKNotificationChannelUtil.Companion;
        PushChannel channel = PushChannel.SUBSCRIBE_TOPIC;
        companion.openChannelSettings(owner.activity, channel);
        // Returning true reports the click as handled.
        return true;
    }
}
