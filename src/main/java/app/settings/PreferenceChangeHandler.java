/*
 * Handles preference changes for GeneralSettingsFragment in one of two modes, fixed by the int
 * passed at construction. Mode 0 shows the new value as the preference summary and then hides the
 * soft keyboard. Any other mode reads the value as a Boolean and sends it to the server as the
 * ShowImagePreview setting, through the fragment's host activity.
 */
package app.settings;

import android.os.Handler;
import android.preference.Preference;

import app.util.ActivityUtils;
import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.NetworkEngine;

public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

    /**
     * 0 selects the summary path, and every other value selects the image preview path.
     */
    public final int type;

    public final GeneralSettingsFragment target;

    public PreferenceChangeHandler(GeneralSettingsFragment target, int action) {
        this.type = action;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 0: {
                CharSequence summary = newValue.toString();
                preference.setSummary(summary);
                // The post delays hiding the keyboard until the current change callback has
                // returned.
                new Handler().post(() -> ActivityUtils.hideKeyboard(target.getActivity()));

                return true;
            }
            default: {
                // The value must be a non-null Boolean here, or the unboxing throws. For example,
                // true is sent as 1 and false as 0.
                Boolean showImagePreview = (Boolean) newValue;
                int showImageInt = showImagePreview ? 1 : 0;
                String request = NetworkEngine.buildSettingUrl(target.hostActivity, showImageInt, "ShowImagePreview");
                NetworkActionHandler.send(target.hostActivity, request, null);

                // Both branches return true, so the preference keeps the new value.
                return true;
            }
        }
    }
}
