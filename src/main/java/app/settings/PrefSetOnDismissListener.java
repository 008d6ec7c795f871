/*
 * Marks a one-time flag in the default shared preferences of the owner's context. Each time the
 * attached dialog is dismissed, the given key is stored as true.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefSetOnDismissListener implements DialogInterface.OnDismissListener {
    public final TimeSettingsOwner owner;
    public final String key;

    public PrefSetOnDismissListener(TimeSettingsOwner owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * This method will be invoked when a onDismiss callback is
     * received.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(owner.context);
        // Setting true again on a later dismissal leaves the stored value unchanged.
        settings.edit().putBoolean(key, true).apply();
    }
}
