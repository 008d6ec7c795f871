package app.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.melvodex.trinitunercomv3forums.R;

import app.util.StringUtils;

/**
 * Shows an explanation dialog for one of five permission types, with a button to the app's system
 * settings and a button that stops future prompts. show() picks the message and a per-type
 * preference key, then shows the dialog unless that key is already true; the two button listeners
 * read context, prefKey and dialog back from this object.
 */
public final class PermissionPromptDialog {
    public AlertDialog dialog;
    /**
     * One-shot override: show() displays the dialog whatever the stored flag says, then resets
     * this to false.
     */
    public boolean forceShow;
    public int permissionType = -1;
    public String prefKey = "";
    public final Context context;

    public PermissionPromptDialog(Context context, int permissionType) {
        this.context = context;
        this.permissionType = permissionType;

    }

    public final void show() {
        String titleMessage = null;
        String bodyMessage = "";
        Context context = this.context;
        switch (this.permissionType) {
            case 0:
                bodyMessage = context.getResources().getString(R.string.permission_tip_get_account);
                this.prefKey = "PermissionPromptDialog_get_accounts_prompt_ever_showed";
                break;
            case 1:
                bodyMessage = context.getResources().getString(R.string.permission_tip_read_phone_state);
                this.prefKey = "PermissionPromptDialog_read_phone_state_prompt_ever_showed";
                break;
            case 2:
                bodyMessage = context.getResources().getString(R.string.permission_tip_write_on_storage);
                this.prefKey = "PermissionPromptDialog_write_on_storage_prompt_ever_showed";
                break;
            case 4:
                bodyMessage = context.getResources().getString(R.string.permission_tip_get_account);
                this.prefKey = "PermissionPromptDialog_read_contacts_prompt_ever_showed";
                break;
            case 3:
                // Only the location type gets a title.
                titleMessage = context.getResources().getString(R.string.permission_tip_title_location);
                bodyMessage = context.getResources().getString(R.string.permission_tip_access_location_byo);
                this.prefKey = "PermissionPromptDialog_access_location_prompt_ever_showed";
                break;
        }

        // Shown once per permission, except for storage or when forced
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(this.prefKey, false)
                || this.permissionType == 2 || this.forceShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(bodyMessage);
            builder.setPositiveButton(R.string.sure, new OpenAppSettingsListener(this));
            builder.setNegativeButton(R.string.no, new DontShowAgainListener(this));
            // Kept in the field so DontShowAgainListener can cancel it.
            this.dialog = builder.create();
            if (!StringUtils.isEmpty(null)) {
                builder.setTitle(null);
            } else if (!StringUtils.isEmpty(titleMessage)) {
                // The title goes on the built dialog because create() has already run.
                this.dialog.setTitle(titleMessage);
            }

            this.dialog.show();
            this.forceShow = false;
        }
    }
}
