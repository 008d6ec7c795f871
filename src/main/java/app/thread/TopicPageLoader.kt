package app.thread

import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2
import rx.Observable
import rx.functions.Func1

/**
 * Loads the block of pages around the current page when the topic came back without posts.
 */
class TopicPageLoader(val thread: ThreadFragment) : Func1<Topic, Observable<Topic>> {
    /**
     * When the topic has posts it passes through unchanged. Otherwise a block of ten pages around
     * pageEnd is loaded, e.g. pageEnd 23 gives pages 20 to 29.
     */
    override fun call(topic: Topic): Observable<Topic> =
        if (r_2.U(topic.postDatas)) {
            // Pages are loaded in blocks of ten
            val pagesPerPageEnd = thread.pageEnd / 10 * 10
            thread.loadPages(pagesPerPageEnd, pagesPerPageEnd + 10 - 1, false)
        } else {
            // Can continue with initially loaded posts
            Observable.just(topic)
        }
}
