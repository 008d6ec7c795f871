package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

/**
 * Opens the settings page of the LIKE_OR_THANK notification channel, using the owner's context.
 */
public final class LikeThankChannelClickListener implements Preference.OnPreferenceClickListener {
    public final TimeSettingsOwner owner;

    public LikeThankChannelClickListener(TimeSettingsOwner owner) {
        this.owner = owner;
    }

    /**
     * Called when a {@link Preference} has been clicked.
     *
     * @param preference The {@link Preference} that was clicked.
     * @return Whether the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.context, PushChannel.LIKE_OR_THANK);
        // Returning true marks the click as handled.
        return true;
    }
}
