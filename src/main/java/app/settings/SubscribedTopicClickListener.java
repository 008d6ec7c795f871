/*
 * Opens the SUBSCRIBE_TOPIC channel settings when the subscribed-topic checkbox of
 * PushSettingsFragment is clicked. That fragment attaches this listener only on API 26 and above.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

import java.util.List;

public final class SubscribedTopicClickListener implements Preference.OnPreferenceClickListener {

    public final PushSettingsFragment owner;

    public SubscribedTopicClickListener(PushSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.activity, PushChannel.SUBSCRIBE_TOPIC);
        // Returning true marks the click as consumed.
        return true;
    }
}
