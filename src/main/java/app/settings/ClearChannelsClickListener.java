package app.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

/**
 * Opens the system notification settings for the app, using the fragment's context.
 * ResetChannelsClickListener does the same.
 */
public final class ClearChannelsClickListener implements Preference.OnPreferenceClickListener {
    public final TimeSettingsOwner fragment;

    public ClearChannelsClickListener(TimeSettingsOwner fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when a {@link Preference} has been clicked.
     *
     * @param preference The {@link Preference} that was clicked.
     * @return Whether the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        TimeSettingsOwner owner = fragment;
        TKNotificationChannelUtil.Companion.openAppNotificationSettings(owner.context);
        // Returning true marks the click as handled.
        return true;
    }
}
