package com.melvodex.base.network.action

import com.melvodex.base.forum.ForumStatus
import rx.Emitter
import rx.functions.Action1

/**
 * Emits the guest status that action gets, then completes; waits for it on the subscribing
 * thread. With guest false the forum's current status is emitted unchanged.
 */
class GuestLoginEmitter(val action: GuestLoginAction, val guest: Boolean) : Action1<Emitter<ForumStatus>> {

    override fun call(emitter: Emitter<ForumStatus>) {
        try {
            emitter.onNext(if (guest) action.login().toBlocking().single() else action.forumStatus)
            emitter.onCompleted()
        } catch (e: RuntimeException) {
            emitter.onError(e)
        }
    }
}
