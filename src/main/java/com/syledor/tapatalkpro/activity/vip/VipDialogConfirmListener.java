/*
 * Confirm-button handler that dismisses the dialog first and then calls onConfirmClicked on the
 * PurchaseRequest given at construction, so the follow-up runs with the dialog already closed.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

public final class VipDialogConfirmListener implements DialogInterface.OnClickListener {
    public final PurchaseRequest helper;

    public VipDialogConfirmListener(PurchaseRequest purchaseRequest) {
        helper = purchaseRequest;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        helper.onConfirmClicked();
    }
}
