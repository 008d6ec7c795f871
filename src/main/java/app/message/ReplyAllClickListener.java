/*
 * Handles the reply-all row of the message options dialog with action code 5, then closes the
 * dialog if it is still showing.
 */
package app.message;

import android.app.Dialog;
import android.view.View;

import com.melvodex.trinitunercomv3forums.R;

public final class ReplyAllClickListener implements View.OnClickListener {
    public final PrivateMessageFragment fragment;

    public ReplyAllClickListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PrivateMessageFragment frag = fragment;
        // At API level 3 or above, a progress message is shown before sendMessageAction; older
        // servers go straight to PmSyncTask.sendRequest without one.
        if (frag.forumStatus.getApiLevel() >= 3) {
            String msg = frag.getString(R.string.connecting_to_server);
            frag.activity.showProgress(msg);
            frag.sendMessageAction(5);
        } else {
            frag.pmSyncTask.sendRequest(5, frag.message);
        }

        Dialog dialog = frag.dialog;
        if (dialog != null && dialog.isShowing()) {
            frag.dialog.dismiss();
        }
    }
}
