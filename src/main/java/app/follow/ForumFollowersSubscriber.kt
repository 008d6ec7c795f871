package app.follow

import app.cards.CardGroup
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.FollowerCountAction
import rx.Subscriber

/** Hands the users of a forum's follower or following group to the list; no group gives none. */
class ForumFollowersSubscriber(val callback: FollowerCountAction.UserListCallback) :
    Subscriber<Collection<CardGroup>>() {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {
        callback.onUsers(null)
    }

    override fun onNext(groups: Collection<CardGroup>?) {
        val users = ArrayList<UserBean>()
        groups?.forEach { group -> group.items.forEach { if (it is UserBean) users.add(it) } }
        callback.onUsers(users)
    }
}
