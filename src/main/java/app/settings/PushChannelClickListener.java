/*
 * Holds a TimeSettingsOwner only for its activity, which each click passes with
 * PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA to
 * TKNotificationChannelUtil.Companion.openChannelSettings.
 */
package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

/**
 * Opens the system settings for the new-topic-in-subscribed-sytaria notification channel.
 */
public final class PushChannelClickListener implements Preference.OnPreferenceClickListener {

    public final TimeSettingsOwner owner;

    public PushChannelClickListener(TimeSettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.activity, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA);
        // Returning true marks the click handled, so the preference takes no further default
        // action.
        return true;
    }
}
