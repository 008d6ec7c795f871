package app.settings;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button is pressed.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
