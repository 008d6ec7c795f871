/*
 * Handles a failed unpaged load by passing null to the likes or thankers callback, which shows the
 * empty state; the error itself is neither logged nor shown.
 */
package com.syledor.tapatalkpro.forum.thread.react.presenter

import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import rx.functions.Action1

class PostReactEmptyErrorAction(
    private val presenter: PostReactListPresenterImp,
    private val type: PostReactType = PostReactType.LIKE
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        when(type) {
            PostReactType.LIKE -> presenter.onLikesPageLoaded(null, false, false)
            else -> presenter.onThankersLoaded(null)
        }
    }
}
