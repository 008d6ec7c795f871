package app.feed.data

import android.app.Activity
import android.content.Context
import app.api.FeedParser
import app.api.PagedLoadAction
import app.feed.FeedPage
import com.melvodex.base.model.MelvodexForum
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.melvodex.postlib.model.Topic
import forum.model.ForumListResult
import rx.Emitter
import rx.Observable
import rx.functions.Action1

/**
 * Loads the account home's feed a page at a time from the service (PagedLoadAction, FeedParser):
 * the latest topics of the followed forums, each next page after the score of the last one, and on
 * the first page a card of the forums that the service recommends.
 */
class FeedLoader(activity: Activity) {
    @JvmField
    val context: Context = activity.applicationContext
    @JvmField
    val parser = FeedParser(activity)
    /** The marker of the loader's own header card in the feed's list. */
    @JvmField
    var itemType = "feed_card_recent_forum"

    /** A page of cards; nextCursor is the score the following page starts after. */
    class Result(@JvmField val items: ArrayList<Any>, @JvmField val isLastPage: Boolean,
                 @JvmField val nextCursor: String?, @JvmField val newCount: Int)

    /** The recently opened forums' card. */
    class RecentForums(@JvmField val forums: ArrayList<MelvodexForum>)

    /** A card waiting for its content. */
    class Placeholder

    /** Page 1 starts at the newest card; a later page after the cursor. */
    fun load(page: Int, cursor: String?): Result {
        val score = cursor?.toLongOrNull() ?: 0L
        val result = Observable.create(PagedLoadAction(parser, page, PAGE_SIZE, score) as Action1<Emitter<Any?>>, Emitter.BackpressureMode.BUFFER)
                .toBlocking().first() as ForumListResult<*>
        if (!result.success) throw IllegalStateException(result.errorMessage)
        val feedPage = result.data as FeedPage
        val items = ArrayList<Any>()
        for (item in feedPage.items) {
            // a feed topic's card: with its image, or text only
            if (item is Topic && item.cardType == 0) item.cardType = if (item.topicImgUrl.isNullOrEmpty()) 107 else 105
            items.add(item)
        }
        // the first page ends with the forums that the service recommends to follow
        val recommended = feedPage.recommendForums
        if (page == 1 && !recommended.isNullOrEmpty()) {
            val card = FeedRecommendDataModel()
            card.feedType = "recommend_forums"
            card.forumID = "global"
            card.dataList.addAll(recommended)
            items.add(card)
        }
        return Result(items, feedPage.lastPage, feedPage.score.toString(), 0)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
