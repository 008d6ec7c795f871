/*
 * Builds the "most recent" home section from a subscribed-topics result. The section has type 9,
 * the forum id and a localized title. On failure it copies the error fields. On success it wraps
 * at most the first five topics as FeedItems.
 */
package forum.home

import com.melvodex.trinitunercomv3forums.R
import forum.actions.SubscribedTopicsAction
import forum.feed.FeedItem
import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class MostRecentSectionMapper(val presenter: ForumHomeFragment) : Func1<SubscribedTopicsAction.SubscribedTopicsResult, ForumListResult<Any>> {

    override fun call(subResult: SubscribedTopicsAction.SubscribedTopicsResult): ForumListResult<Any> {
        val result = ForumListResult<Any>(9)
        result.forumId = presenter.forum.id
        result.title = presenter.getString(R.string.most_recent)

        // A failed result leaves data unset and carries the source error message and code.
        if (!subResult.success) {
            result.success = false
            result.errorMessage = subResult.errorMessage
            result.errorCode = subResult.errorCode
        } else {
            val feedItems = ArrayList<FeedItem>()
            if (r_2.l0(subResult.topics)) {
                // Caps the section at five items; for example, 8 topics give FeedItems for indices
                // 0 to 4, while 3 topics give all 3.
                if (subResult.topics.size <= 5) {
                    for (topic in subResult.topics) {
                        feedItems.add(FeedItem(topic, 0))
                    }
                } else {
                    for (topic in subResult.topics.subList(0, 5)) {
                        feedItems.add(FeedItem(topic, 0))
                    }
                }
            }
            // data is assigned even when the r_2.l0 check fails, which leaves it an empty list.
            result.data = feedItems
        }

        return result
    }
}
