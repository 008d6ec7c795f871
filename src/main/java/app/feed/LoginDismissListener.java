/*
 * Clears the activity's dialogShowing flag when the sign-in dialog closes, so later status dialogs
 * can show again.
 */
package app.feed;

import android.content.DialogInterface;

import app.ui.BaseActivity;

public final class LoginDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivity activity;

    public LoginDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.dialogShowing = false;
    }
}
