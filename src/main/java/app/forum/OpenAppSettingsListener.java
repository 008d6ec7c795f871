/*
 * Positive button of the permission prompt: opens the system details screen for this app, where
 * the user can grant the permission by hand.
 */
package app.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionPromptDialog permissionDialog;

    public OpenAppSettingsListener(PermissionPromptDialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks this app's page; no preference flag is written here, so the
        // prompt can appear again.
        Uri packageUri = Uri.parse("package:" + this.permissionDialog.context.getPackageName());
        settingsIntent.setData(packageUri);
        this.permissionDialog.context.startActivity(settingsIntent);
    }
}
