/*
 * Closes the dialog whose cancel button it is attached to.
 */
package app.feed;

import android.content.DialogInterface;

public final class ShowLessCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
