/*
 * Dialog click handler that closes the dialog on any button, ignoring the index it receives.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

public final class CancelDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
