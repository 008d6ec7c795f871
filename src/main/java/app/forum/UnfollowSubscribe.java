package app.forum;

import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.Subscriber;

/**
 * On subscription, unfollows the forum at once with no dialog, posting the not-followed state
 * first, then emits true and completes. Every subscription repeats the unfollow.
 */
public final class UnfollowSubscribe implements Observable.OnSubscribe {
    public final ForumFollowManager manager;
    public final MelvodexForum forum;

    public UnfollowSubscribe(ForumFollowManager paramForumFollowManager, MelvodexForum melvodexForum) {
        this.manager = paramForumFollowManager;
        this.forum = melvodexForum;
    }

    @Override
    public final void call(Object paramObject) {
        Subscriber subscriber = (Subscriber) paramObject;
        this.manager.saveFollowState(String.valueOf(this.forum.getId()), false);
        this.manager.unfollow();
        // The emitted value is always true.
        subscriber.onNext(new Boolean(true));
        subscriber.onCompleted();
    }
}
