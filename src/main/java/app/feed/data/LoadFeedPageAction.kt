package app.feed.data

import rx.Emitter
import rx.functions.Action1

/** Emits one page of the feed (FeedLoader.Result), or the load's error. */
class LoadFeedPageAction(val loader: FeedLoader, val page: Int, val cursor: String?) : Action1<Emitter<Any?>> {
    override fun call(emitter: Emitter<Any?>) {
        try {
            emitter.onNext(loader.load(page, cursor))
            emitter.onCompleted()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
