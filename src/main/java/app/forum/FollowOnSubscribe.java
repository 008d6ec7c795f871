/*
 * Unfollows when subscribed to: it calls the manager's unfollow synchronously, then emits true and
 * completes.
 */
package app.forum;

import rx.Observable;
import rx.Subscriber;

public final class FollowOnSubscribe implements Observable.OnSubscribe {
    public final ForumFollowManager manager;

    public FollowOnSubscribe(ForumFollowManager outer) {
        manager = outer;
    }

    @Override
    public final void call(Object t) {
        Subscriber s = (Subscriber) t;
        manager.unfollow();
        s.onNext(true);
        s.onCompleted();
    }
}
