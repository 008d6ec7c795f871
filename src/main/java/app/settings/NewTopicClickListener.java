/*
 * Opens the system settings for the NEW_TOPIC_IN_SUBSCRIBED_SYTARIA channel when the new-topic
 * checkbox built by PushSettingsFragment is clicked. That checkbox gets this listener only on API
 * 26 and above.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

import java.util.List;

public final class NewTopicClickListener implements Preference.OnPreferenceClickListener {

    public final PushSettingsFragment owner;

    public NewTopicClickListener(PushSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.activity, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA);
        // Returning true marks the click as consumed.
        return true;
    }
}
