/*
 * Negative button of the permission prompt: stores true under the prompt's key so later show()
 * calls skip it, then cancels the dialog.
 */
package app.forum;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

public final class DontShowAgainListener implements DialogInterface.OnClickListener {
    public final PermissionPromptDialog permissionDialog;

    public DontShowAgainListener(PermissionPromptDialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // prefKey is set inside show(), and show() runs before this button can be tapped.
        PreferenceManager.getDefaultSharedPreferences(
                this.permissionDialog.context
        ).edit().putBoolean(this.permissionDialog.prefKey, true).apply();
        this.permissionDialog.dialog.cancel();
    }
}
