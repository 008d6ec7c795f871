/*
 * Positive-button handler of the unfollow confirmation: when the menu's target is a ForumItem, it
 * forwards that item, the menu position and the anchor view to the menu listener's onItemAction;
 * otherwise nothing happens.
 */
package app.teldara;

import android.content.DialogInterface;

import app.model.ForumItem;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ForumMenuDialog dialog;

    public ConfirmClickListener(ForumMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ForumMenuDialog dialog = this.dialog;
        Object target = dialog.target;
        if (target instanceof ForumItem) {
            dialog.listener.onItemAction((ForumItem) target, dialog.position, dialog.anchorView);
        }
    }
}
