/*
 * Receives a forum status for the private-message fragment and decides what the screen does next:
 * it stores the status on the fragment, then either asks the user to log in or loads the message.
 * Errors only surface when they are TkRxException; other errors and completion have no visible
 * effect.
 */
package app.message;

import android.widget.Toast;

import app.ui.BaseActivity;

import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public final class ForumStatusSubscriber extends Subscriber {
    public final PrivateMessageFragment fragment;

    public ForumStatusSubscriber(PrivateMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        PrivateMessageFragment frag = fragment;
        try {
            // Only a TkRxException shows a toast. Inside
            // PMContentActivity, it also closes the activity.
            if (throwable instanceof TkRxException) {
                String msg = ((TkRxException) throwable).getMsg();
                Toast.makeText(frag.activity, msg, Toast.LENGTH_SHORT).show();
                BaseActivity activity = frag.activity;
                if (activity instanceof PMContentActivity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNext(Object result) {
        ForumStatus forumStatus = (ForumStatus) result;
        PrivateMessageFragment frag = fragment;
        // Stored before branching, so both showLoginPrompt and loadMessageContent find the new
        // status on the fragment.
        frag.forumStatus = forumStatus;

        // Example: a status that reports a login but has loginExpire set still goes to the login
        // prompt.
        if (!forumStatus.isLogin() || frag.forumStatus.loginExpire) {
            frag.showLoginPrompt();
        } else {
            frag.loadMessageContent();
        }
    }
}
