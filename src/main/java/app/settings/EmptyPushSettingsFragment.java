/*
 * A preference fragment with no content of its own; DEFAULT_VALUE is zero.
 */
package app.settings;

import android.preference.PreferenceFragment;

public final class EmptyPushSettingsFragment extends PreferenceFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
