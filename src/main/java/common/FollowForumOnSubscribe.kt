package common

import app.forum.ForumFollowManager
import rx.Observable
import rx.Subscriber

/** Follows the manager's forum (kept and sent to the service, the "followed" toast shown), tells the other screens, and emits true. */
class FollowForumOnSubscribe(val followManager: ForumFollowManager) : Observable.OnSubscribe<Boolean> {
    override fun call(subscriber: Subscriber<in Boolean>) {
        followManager.notifyFollowState(false, true)
        followManager.saveFollowState(followManager.forum.id.toString(), true)
        subscriber.onNext(true)
        subscriber.onCompleted()
    }
}
