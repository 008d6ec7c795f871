/*
 * Builds the unread-discussions home section from an unread topics result. The section has type 7,
 * a localized title and the forum id. On failure it copies the error fields. On success it wraps
 * at most the first five topics as FeedItems.
 */
package forum.home

import com.melvodex.trinitunercomv3forums.R
import forum.actions.SubscribedTopicsAction
import forum.feed.FeedItem
import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class UnreadSectionMapper(val presenter: ForumHomeFragment) : Func1<SubscribedTopicsAction.SubscribedTopicsResult, ForumListResult<Any>> {

    override fun call(unReadResult: SubscribedTopicsAction.SubscribedTopicsResult): ForumListResult<Any> {
        val result = ForumListResult<Any>(7)
        result.title = presenter.getString(R.string.unread_discussions)
        result.forumId = presenter.forum.id

        // A failed result leaves data unset and passes on the source error message and code.
        if (!unReadResult.success) {
            result.success = false
            result.errorMessage = unReadResult.errorMessage
            result.errorCode = unReadResult.errorCode
        } else {
            val feedItems = ArrayList<FeedItem>()
            if (r_2.l0(unReadResult.topics)) {
                // Caps the section at five items; for example, 9 topics give FeedItems for indices
                // 0 to 4, while 2 topics give both.
                if (unReadResult.topics.size <= 5) {
                    for (topic in unReadResult.topics) {
                        feedItems.add(FeedItem(topic, 0))
                    }
                } else {
                    for (topic in unReadResult.topics.subList(0, 5)) {
                        feedItems.add(FeedItem(topic, 0))
                    }
                }
            }
            result.data = feedItems
        }
        return result
    }
}
