/*
 * Sends a boolean display setting to the server on each change of its preference. The mode given
 * at construction picks the name: 0 uses ShowContentPreview, any other value ShowUserAvatar. The
 * value becomes 1 or 0, NetworkEngine.buildSettingUrl builds a request with the host activity, and
 * NetworkActionHandler.send sends it.
 */
package app.settings;

import android.preference.Preference;

import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.NetworkEngine;

public final class ServerPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final int mode;
    public final GeneralSettingsFragment owner;

    public ServerPreferenceListener(GeneralSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 0: {
                // newValue must be a non-null Boolean; otherwise the cast or unboxing throws.
                boolean showQuotePreviews = (boolean) newValue;
                String settingsRequest = NetworkEngine.buildSettingUrl(owner.hostActivity, showQuotePreviews ? 1 : 0, "ShowContentPreview");
                NetworkActionHandler.send(owner.hostActivity, settingsRequest, null);
                return true;
            }
            default: {
                boolean showAvatars = (boolean) newValue;
                String settingsRequest = NetworkEngine.buildSettingUrl(owner.hostActivity, showAvatars ? 1 : 0, "ShowUserAvatar");
                NetworkActionHandler.send(owner.hostActivity, settingsRequest, null);
                return true;
            }
        }
    }
}
