/*
 * Reports a confirm-email dialog closed by back or an outside tap to an optional callback.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class ConfirmEmailCancelListener implements DialogInterface.OnCancelListener {
    public final EmailDialogs.ResultCallback callback;

    public ConfirmEmailCancelListener(EmailDialogs.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null callback is allowed and simply skipped.
        if (null != callback) {
            // 0 reports that the dialog was cancelled
            callback.handleDialogResult(0);
        }
    }
}
