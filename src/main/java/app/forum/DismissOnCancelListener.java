/*
 * Closes a cancelled dialog without emitting anything to any stream.
 */
package app.forum;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
