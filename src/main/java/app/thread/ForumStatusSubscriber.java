/*
 * Rx subscriber that stores a loaded ForumStatus on the fragment held in the callback context,
 * then refreshes the fragment through updateForumStatus.
 */
package app.thread;

import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public final class ForumStatusSubscriber extends Subscriber {
    public final ThreadFragment.TopicCallbackContext holder;

    public ForumStatusSubscriber(ThreadFragment.TopicCallbackContext holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onNext(Object obj) {
        ForumStatus forumStatus = (ForumStatus) obj;
        ThreadFragment f1 = holder.fragment;
        f1.forumStatus = forumStatus;
        ThreadFragment.updateForumStatus(f1);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // On error the fragment keeps its previous forum status but is still refreshed, so the
        // update runs whether loading succeeded or not.
        ThreadFragment.updateForumStatus(holder.fragment);
    }
}
