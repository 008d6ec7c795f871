/*
 * Dialog click listener whose handler does nothing when a button is pressed.
 */
package app.message;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Empty implementation
    }
}
