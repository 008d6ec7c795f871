package app.settings;

import android.content.DialogInterface;

/**
 * Shared button handler that only closes the dialog, whichever button or item was clicked.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link DialogInterface#BUTTON1}) or the position
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
