/*
 * Stores the tapped choice's position as the poll activity's selectedIndex, which
 * PollDateClickListener reads later; a null callback makes the click do nothing.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.poll.ui.PollExpirationCallback;

public final class PollChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * Typed as LoginModCallback but holding a PollExpirationCallback, hence the cast in onClick.
     */
    public final AlertDialogs.LoginModCallback callback;

    public PollChoiceClickListener(PollExpirationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            ((PollExpirationCallback) callback).activity.selectedIndex = which;

        }
    }
}
