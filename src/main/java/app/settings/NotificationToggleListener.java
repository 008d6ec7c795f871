/*
 * Turns a notification switch into a settings update. The switch's boolean becomes 1 or 0 and,
 * depending on the type fixed at construction, is saved under a setting name or sent as a setting
 * URL.
 */
package app.settings;

import android.preference.Preference;

import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.NetworkEngine;

public final class NotificationToggleListener implements Preference.OnPreferenceChangeListener {
    public final int type;
    public final TimeSettingsOwner owner;

    public NotificationToggleListener(TimeSettingsOwner owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference p, Object by) {
        String notiStatValue;
        int rawValue;
        TimeSettingsOwner owner = this.owner;
        // Type 0 updates NT_PM and type 1 updates AF_LIKE through the owner's push settings; any
        // other type sends a SelfNotification setting URL.
        switch (type) {
            default:
                // The new value must be a Boolean: true maps to 1 and false to 0.
                rawValue = ((Boolean) by).booleanValue() ? 1 : 0;
                notiStatValue = NetworkEngine.buildSettingUrl(owner.context, rawValue, "SelfNotification");
                NetworkActionHandler.send(owner.context, notiStatValue, null);
                break;
            case 0:
                rawValue = ((Boolean) by).booleanValue() ? 1 : 0;
                owner.pushSettings.updateSetting(rawValue, "NT_PM");
                break;
            case 1:
                rawValue = ((Boolean) by).booleanValue() ? 1 : 0;
                owner.pushSettings.updateSetting(rawValue, "AF_LIKE");

        }
        return true;
    }
}
