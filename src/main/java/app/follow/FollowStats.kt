package app.follow

import app.sytaria.MemberRepository
import com.melvodex.base.model.UserBean
import rx.Emitter
import rx.Subscriber
import rx.functions.Action1

/** The follow record of the list's own member (the signed-in user) from the app's service. */
class FollowStatsSource(val fragment: FollowListFragment) : Action1<Emitter<UserBean>> {
    override fun call(emitter: Emitter<UserBean>) {
        MemberRepository(fragment.hostActivity, fragment.forumStatus).followInfo(fragment.uid.toString())
            .subscribe({ emitter.onNext(it) }, { emitter.onError(it) }, { emitter.onCompleted() })
    }
}

/** Keeps the member's following count, which the list hands back as its result. */
class FollowStatsSubscriber(val fragment: FollowListFragment) : Subscriber<UserBean>() {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {}
    override fun onNext(user: UserBean) {
        fragment.followCount = user.followingCount
    }
}
