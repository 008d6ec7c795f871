package forum.home

import app.feed.FeedCardAdapter
import app.thread.ForumIntentBuilder
import app.ui.BaseActivity
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel

/** A recommendation card's see-more: opens the card's forum, where the feed knows it. */
object RecommendCardHandler {
    @JvmStatic
    fun handle(data: Any?, activity: BaseActivity, adapter: FeedCardAdapter?) {
        if (data !is FeedRecommendDataModel || adapter == null) return
        val forum = adapter.findMelvodexForum(data.forumID) ?: return
        ForumIntentBuilder(activity, forum).launch()
    }
}
