/*
 * Empty handler for a dialog button; pressing the button only dismisses the dialog.
 */
package app.topic;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
