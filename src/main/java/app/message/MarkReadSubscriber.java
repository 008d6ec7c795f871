/*
 * Handles the result of a mark-read sync for the message list: on success it clears the forum's
 * stored unread state and shows every listed message as read; on failure it shows the server's
 * error text when there is any.
 */
package app.message;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.pm.PmSyncTask;
import app.prefs.MessagePrefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import rx.Subscriber;

public final class MarkReadSubscriber extends Subscriber {
    public final MessageListFragment owner;

    public MarkReadSubscriber(MessageListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
    }

    @Override
    public final void onNext(Object result) {
        PmSyncTask.SyncResult syncResult = (PmSyncTask.SyncResult) result;
        if (syncResult.success) {
            MessageListFragment frag = this.owner;
            MessagePrefs.clearUnread(frag.forumStatus);

            for (Object element : frag.adapter.getItems()) {
                // Other entries in the adapter's list are left untouched.
                if (element instanceof PrivateMessage) {
                    ((PrivateMessage) element).setMsgState(0);
                }
            }

            frag.adapter.notifyDataSetChanged();

        } else if (StringUtils.isNotEmpty(syncResult.errorMessage)) {
            ToastUtils.showToast(syncResult.errorMessage);

        }
    }
}
