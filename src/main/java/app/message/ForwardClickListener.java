/*
 * Handles the forward row of the message options dialog. Servers at API level 3 or above get the
 * action through sendMessageAction; older ones reload the message through PmSyncTask off the main
 * thread and hand the result to MessageReloadSubscriber. Either path shows a progress message and
 * then closes the options dialog.
 */
package app.message;

import android.app.Dialog;
import android.view.View;

import com.melvodex.trinitunercomv3forums.R;

import app.pm.MessageReadAction;
import app.pm.PmSyncTask;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForwardClickListener implements View.OnClickListener {
    public final PrivateMessageFragment fragment;

    public ForwardClickListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PrivateMessageFragment frag = fragment;

        if (frag.forumStatus.getApiLevel() >= 3) {
            String msg = frag.getString(R.string.connecting_to_server);
            frag.activity.showProgress(msg);
            // 6 is this row's action code; reply passes 4 and reply-all passes 5.
            frag.sendMessageAction(6);
        } else {
            String msg = frag.getString(R.string.connecting_to_server);
            frag.activity.showProgress(msg);
            // The message is marked with state 0 locally before the read request is made.
            frag.message.setMsgState(0);

            PmSyncTask pmSyncTask = frag.pmSyncTask;
            String messageId = frag.message.getMsgId();
            String boxId = frag.message.getBoxId();

            Observable.create(
                    new MessageReadAction(pmSyncTask, messageId, boxId),
                    Emitter.BackpressureMode.BUFFER)
                    .compose(frag.activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageReloadSubscriber(frag));
        }

        // The dialog is only dismissed when it exists and is still on screen.
        Dialog dialog = frag.dialog;
        if (dialog != null && dialog.isShowing()) {
            frag.dialog.dismiss();
        }
    }
}
