/*
 * Handles the reply row of the message options dialog. For a received message it first makes sure
 * the current user follows the sender, then sends reply action code 4 by the API-level path and
 * closes the dialog.
 */
package app.message;

import android.app.Dialog;
import android.view.View;

import font.FontUtils;
import app.links.UserFollowHelper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ReplyClickListener implements View.OnClickListener {

    public final PrivateMessageFragment fragment;

    public ReplyClickListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {


        PrivateMessageFragment frag = fragment;

        if (frag.message.isInbox()) {
            int userId = frag.message.getMsgFromUserId();
            String username = frag.message.getMsgFromUsernameOrDisplay();

            // frag.currentUser must already be set, which UserBeanSubscriber does; otherwise this
            // call fails.
            String auid = String.valueOf(frag.currentUser.getAuid());
            ForumStatus status = frag.forumStatus;

            boolean isFollowed = FontUtils.isFollowed(frag.activity, auid, 
                status.getForumId(), userId + "");
            if (!isFollowed) {
                UserFollowHelper followHelper = new UserFollowHelper(
                    frag.activity, frag.forumStatus.melvodexForum);
                Observable observable = followHelper.observeUser(userId, username, true);
                // The follow request runs on the IO thread and its result and errors are ignored,
                // so the reply below goes ahead without waiting for it.
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(frag.activity.bindToLifecycle())
                    .subscribe(state -> { }, error -> { });
            }
        }

        // The same API-level split as reply-all: level 3 or above shows progress and calls
        // sendMessageAction, while lower levels call PmSyncTask.sendRequest directly.
        if (frag.forumStatus.getApiLevel() >= 3) {
            String msg = frag.getString(R.string.connecting_to_server);
            frag.activity.showProgress(msg);
            frag.sendMessageAction(4);
        } else {
            frag.pmSyncTask.sendRequest(4, frag.message);
        }

        Dialog dialog = frag.dialog;
        if (dialog != null && dialog.isShowing()) {
            frag.dialog.dismiss();
        }
    }
}
