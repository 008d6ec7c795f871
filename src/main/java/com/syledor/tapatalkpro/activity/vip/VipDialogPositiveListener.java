/*
 * Positive-button handler that dismisses the dialog before it hands control to the VipManager's
 * onConfirmClicked; the button index is ignored.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

public final class VipDialogPositiveListener implements DialogInterface.OnClickListener {

    public final VipManager helper;

    public VipDialogPositiveListener(VipManager vipManager) {
        helper = vipManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        helper.onConfirmClicked();
    }
}
