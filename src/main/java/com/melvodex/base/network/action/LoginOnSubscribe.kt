package com.melvodex.base.network.action

import com.melvodex.base.forum.ForumStatus
import rx.Emitter
import rx.functions.Action1

/**
 * Emits the forum status that action gets, then completes; waits for it on the subscribing
 * thread. login true logs in again with the stored login, false logs the user out.
 */
class LoginOnSubscribe(val action: LoginAction, val login: Boolean) : Action1<Emitter<ForumStatus>> {

    override fun call(emitter: Emitter<ForumStatus>) {
        try {
            emitter.onNext((if (login) action.login() else action.logout()).toBlocking().single())
            emitter.onCompleted()
        } catch (e: RuntimeException) {
            emitter.onError(e)
        }
    }
}
