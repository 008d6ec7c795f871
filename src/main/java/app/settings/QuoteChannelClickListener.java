package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

/**
 * Opens the settings page of the QUOTE notification channel, using the owner's context.
 */
public final class QuoteChannelClickListener implements Preference.OnPreferenceClickListener {
    public final TimeSettingsOwner owner;

    public QuoteChannelClickListener(TimeSettingsOwner owner) {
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
        TKNotificationChannelUtil.Companion.openChannelSettings(owner.context, PushChannel.QUOTE);
        // Returning true marks the click as handled.
        return true;
    }
}
