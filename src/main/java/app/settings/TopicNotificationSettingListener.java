/*
 * Sends topic-related notification switches to the owner's notification settings. The type fixed
 * at construction chooses the key: 0 is NT_TOPIC, 1 is NT_QUOTE and any other value is
 * NT_PENDING_USER.
 */
package app.settings;

import android.preference.Preference;

public final class TopicNotificationSettingListener implements Preference.OnPreferenceChangeListener {
    public final int type;
    public final TimeSettingsOwner owner;

    public TopicNotificationSettingListener(TimeSettingsOwner owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 0: {
                // The new value must be a Boolean; it is sent as 1 when on and 0 when off.
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_TOPIC");
                return true;
            }

            case 1: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_QUOTE");
                return true;
            }

            // Every type other than 0 and 1 lands here.
            default: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_PENDING_USER");
                return true;
            }
        }
    }
}
