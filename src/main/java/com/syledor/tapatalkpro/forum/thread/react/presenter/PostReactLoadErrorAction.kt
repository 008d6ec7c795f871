/*
 * Handles a failed paged load by passing a null list to the matching presenter callback. That
 * callback clears hasMore and either drops the load-more row or shows the empty state; award
 * failures are also logged.
 */
package com.syledor.tapatalkpro.forum.thread.react.presenter

import app.util.ErrorLogger
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import rx.functions.Action1

class PostReactLoadErrorAction(
    private val presenter: PostReactListPresenterImp,
    private val isLoadMore: Boolean,
    private val type: PostReactType = PostReactType.LIKE
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        when (type) {
            PostReactType.AWARD -> {
                ErrorLogger.log(t)
                presenter.onAwardsLoaded(null, isLoadMore)
            }
            else -> presenter.onLikesPageLoaded(null, true, isLoadMore)
        }
    }
}
