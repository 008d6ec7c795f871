package app.dialogs;

import android.content.DialogInterface;

import androidx.credentials.playservices.d_2;

/**
 * Reports 0 to the callback when the confirm-email dialog is dismissed without any button being
 * pressed.
 */
public final class ConfirmEmailCancelListener implements DialogInterface.OnCancelListener {
    public final EmailDialogs.ResultCallback callback;

    public ConfirmEmailCancelListener(d_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != callback) {
            // 0 reports that the dialog was cancelled
            ((d_2) callback).d(0);
        }
    }
}
