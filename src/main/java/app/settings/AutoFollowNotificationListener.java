/*
 * Handles the switches for auto-follow and follow notifications. The type given when the listener
 * is built picks the branch: most types send the new on/off state as 1 or 0 to the owner's
 * notification settings under a fixed key, while type 1 enables or disables two dependent
 * preferences instead.
 */
package app.settings;

import android.preference.Preference;

public final class AutoFollowNotificationListener implements Preference.OnPreferenceChangeListener {
    public final int type;
    public final TimeSettingsOwner owner;

    public AutoFollowNotificationListener(TimeSettingsOwner owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 0: {
                // The new value must be a Boolean; true becomes 1 and false becomes 0.
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "AF_POST");
                return true;
            }

            case 1: {
                // Type 1 sends nothing to the server; it only turns the owner's two
                // sub-preferences on or off to match this switch.
                if ((Boolean) newValue) {
                    owner.subPreference1.setEnabled(true);
                    owner.subPreference2.setEnabled(true);
                } else {
                    owner.subPreference1.setEnabled(false);
                    owner.subPreference2.setEnabled(false);
                }
                return true;
            }

            case 2: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NotificationFollow");
                return true;
            }

            case 3: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_AWARD");
                return true;
            }

            // Every type other than 0 to 3 falls through to the AF_TOPIC key.
            default: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "AF_TOPIC");
                return true;
            }
        }
    }
}
