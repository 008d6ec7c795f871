/*
 * Handles the sound, tag and pending-post notification switches. The type fixed at construction
 * picks the branch: 0 stores the sound choice on the device, 1 sends NT_TAG and any other value
 * sends NT_PENDING_POST to the owner's notification settings as 1 or 0.
 */
package app.settings;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

public final class SoundAndTagNotificationListener implements Preference.OnPreferenceChangeListener {
    public final int type;
    public final TimeSettingsOwner owner;

    public SoundAndTagNotificationListener(TimeSettingsOwner owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 0: {
                // The sound choice is not sent through notificationSettings. It is only stored on
                // the device as melvodex_sound.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(owner.context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("melvodex_sound", (Boolean) newValue);
                // apply writes in the background; returning true then lets the preference save its
                // own value as well.
                editor.apply();
                return true;
            }

            case 1: {
                // The new value must be a Boolean; it becomes 1 when on and 0 when off.
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_TAG");
                return true;
            }

            // Every type other than 0 and 1 lands here.
            default: {
                int enabled = (Boolean) newValue ? 1 : 0;
                owner.notificationSettings.updateSetting(enabled, "NT_PENDING_POST");
                return true;
            }
        }
    }
}
