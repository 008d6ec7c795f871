/*
 * For each subscribed-topics result, decides whether to pass it on unchanged or to start a
 * buffered Observable driven by FollowingClickListener with the topics and their ids. The early
 * returns cover failure, the r_2.U check, a missing forum and a finishing activity.
 */
package forum.home

import app.util.ThemeUtils
import forum.actions.SubscribedTopicsAction
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.functions.Func1

class ThreadFetchMapper(val presenter: ForumHomeFragment) : Func1<SubscribedTopicsAction.SubscribedTopicsResult, Observable<*>> {
    override fun call(subResult: SubscribedTopicsAction.SubscribedTopicsResult): Observable<*> {
        if (!subResult.success) {
            return Observable.just(subResult)
        }

        val topics = subResult.topics
        if (r_2.U(topics) || presenter.forum == null) {
            return Observable.just(subResult)
        }

        // Skips further work when the activity is finishing and returns the result as it is.
        if (app.util.DeviceUtils.verifyActivityFinishing(presenter.lifecycle)) {
            return Observable.just(subResult)
        }
        val topicIdlist = ArrayList<String>()
        // The id list keeps the same order as the topics.
        topics.forEach { topic -> topicIdlist.add(topic.id) }

        // BUFFER mode keeps every emitted value while the consumer is slower than the producer.
        return Observable.create(FollowingClickListener(presenter, topics, subResult, topicIdlist),
            Emitter.BackpressureMode.BUFFER)
    }
}
