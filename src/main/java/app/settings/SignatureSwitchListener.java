package app.settings;

import android.preference.Preference;

/** The signatures' main switch: the forum rows are usable only while it is on. */
public final class SignatureSwitchListener implements Preference.OnPreferenceChangeListener {
    public final SignatureSettingsFragment fragment;

    public SignatureSwitchListener(SignatureSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        fragment.getForumCategory().setEnabled((Boolean) newValue);
        return true;
    }
}
