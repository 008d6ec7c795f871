package forum.home

import app.forumhome.ForumRequestContext
import com.melvodex.postlib.model.Topic
import forum.actions.SubscribedTopicsAction
import rx.Emitter
import rx.functions.Action1

/**
 * Asks the forum for the read state of the subscribed topics (by their ids), gives each topic its
 * state and then emits the result; a failed ask leaves the topics as they came.
 */
class FollowingClickListener(
    val presenter: ForumHomeFragment,
    val topics: List<Topic>,
    val subResult: SubscribedTopicsAction.SubscribedTopicsResult,
    val topicIds: ArrayList<String>
) : Action1<Emitter<SubscribedTopicsAction.SubscribedTopicsResult>> {
    override fun call(emitter: Emitter<SubscribedTopicsAction.SubscribedTopicsResult>) {
        ForumRequestContext(presenter.lifecycle) { result ->
            topics.forEach { ForumRequestContext.applyReadState(result, it) }
            emitter.onNext(subResult)
            emitter.onCompleted()
        }.load(presenter.forum.forumId, topicIds)
    }
}
