/*
 * Negative-button handler of the unfollow confirmation; it only closes the dialog that was
 * clicked.
 */
package app.teldara;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
