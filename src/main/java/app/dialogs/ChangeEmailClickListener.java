/*
 * Opens the screen for changing the account email when the dialog's change-email button is tapped,
 * passing 3 to UpdateTTIDPwdEmailActivity.start, and reports nothing to the result callback.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui.BaseActivity;

import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

public final class ChangeEmailClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public ChangeEmailClickListener(BaseActivity activity,
                                    EmailDialogs.ResultCallback callback) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateTTIDPwdEmailActivity.start(activity, 3);
    }
}
