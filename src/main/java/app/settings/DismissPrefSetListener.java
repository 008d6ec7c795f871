/*
 * Records in the default shared preferences that a dialog has been seen. Whenever the dialog
 * closes, for any reason, the boolean under the given key is set to true.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class DismissPrefSetListener implements DialogInterface.OnDismissListener {
    public final PushSettingsFragment owner;
    public final String key;

    public DismissPrefSetListener(PushSettingsFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * This method will be invoked when a onDismiss callback is
     * received.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(owner.activity);
        // apply() updates the in-memory value now and writes to disk later.
        settings.edit().putBoolean(key, true).apply();
    }
}
