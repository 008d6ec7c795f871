package app.api

import android.app.Activity
import android.content.Context
import app.forum.order.AppUtils
import app.feed.FeedPage
import app.util.JsonFieldReader
import java.util.ArrayList
import app.parser.TopicParser
import org.json.JSONObject

/**
 * Parser for trending topics feed
 */
class TrendingFeedParser(activity: Activity) {
    val context: Context = activity.applicationContext

    interface TrendingListener

    /**
     * Parse trending topics response
     * @param response JSON response holding the trending feed
     * @return FeedPage containing trending topics and blogs, or null without a topics array
     */
    fun parseTrendingAndBlogs(response: JSONObject): FeedPage? {
        val topicsArray = response.optJSONArray("topics") ?: return null

        val items: MutableList<Any> = ArrayList()
        for (i in 0 until topicsArray.length()) {
            val `object` = topicsArray.optJSONObject(i)
            val feedType = JsonFieldReader(`object`).getString("feed_type")
            // Only trending and blog entries are kept, in server order. Unlike
            // FeedParser.parseTrending, there is no limit of 5.
            if ("trending" == feedType) {
                val topic = TopicParser.parseFeedTopic(`object`)
                items.add(topic)
            } else if ("blog" == feedType) {
                val blogListItem = AppUtils.parseBlogListItem(`object`)
                items.add(blogListItem)
            }
        }

        // Only items is filled. The other FeedPage fields keep their defaults.
        return FeedPage().apply {
            this.items = items
        }
    }
}
