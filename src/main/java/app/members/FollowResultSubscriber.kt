package app.members

import com.melvodex.base.model.UserBean
import rx.Subscriber

/** The service's answer to a follow from the list: the row shown at once goes back when it failed. */
class FollowResultSubscriber(val fragment: MemberListFragment, val user: UserBean, val follow: Boolean) : Subscriber<Boolean>() {

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        onNext(false)
    }

    override fun onNext(done: Boolean) {
        if (!done) {
            user.setIsFollowing(!follow)
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
