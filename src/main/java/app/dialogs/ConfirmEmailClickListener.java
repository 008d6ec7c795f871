/*
 * Handles the confirm button of the confirm-email dialog: it asks ActivityUtils to resend the
 * confirmation email, then reports result 1 to the optional callback.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.account.ActivityUtils;
import app.ui.BaseActivity;

public final class ConfirmEmailClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EmailDialogs.ResultCallback callback;

    public ConfirmEmailClickListener(BaseActivity activity,
                                     EmailDialogs.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The email is resent even when no callback was given, and the callback is told only after
        // the resend request is made.
        ActivityUtils.resendConfirmEmail(activity);
        if (null != callback) {
            // 1 reports the confirm button
            callback.handleDialogResult(1);
        }
    }
}
