/*
 * Dialog button handler with an empty body, so a click runs no code beyond the dialog's own
 * handling.
 */
package app.feed;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
