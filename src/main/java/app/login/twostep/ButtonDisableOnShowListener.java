/*
 * Disables the dialog's positive button as soon as the dialog shows, so confirming is impossible
 * until a paste or a finished code enables it again.
 */
package app.login.twostep;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class ButtonDisableOnShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public ButtonDisableOnShowListener(AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dia) {
        AlertDialog alertDialog = this.dialog;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}
