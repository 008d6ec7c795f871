/*
 * Turns a feed JSON response into a FeedPage. The page holds a mixed item list of forum-follow
 * cards, people recommendations and topics, a separate list of plain topics, a paging score, a
 * last-page flag and recommended forums. parseFeed walks the topics array once and then reads
 * sub-forum data for the given category, writing fresh image lists into cached rows. It also runs
 * parseTrending and parseBlogs on the same response. Those two helpers each stop at five entries
 * and return null when their source array is empty.
 */
package app.api

import android.app.Activity
import android.content.Context
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic
import app.util.JsonFieldReader
import app.forum.order.AppUtils
import app.feed.FeedPage
import app.model.FeedForumItem
import java.util.ArrayList
import kotlin.jvm.internal.r_2
import app.parser.TopicParser
import org.json.JSONObject

class FeedParser(activity: Activity) {
    /**
     * The application context is kept instead of the activity, so the parser does not hold on to
     * the activity it was built from.
     */
    @JvmField val context: Context = activity.applicationContext
    @JvmField var listener: FeedListener? = null

    interface FeedListener {
        fun onFeedLoaded(result: FeedPage?)
    }

    /**
     * Returns null when response is null or has no topics array. Otherwise a page is always built
     * with items, topics and score set, even when the array is empty.
     */
    fun parseFeed(response: JSONObject?, categoryId: Int): FeedPage? {
        var feedPage: FeedPage? = null
        val items: MutableList<Any> = ArrayList()
        val topics = ArrayList<Topic>()
        if (response != null) {
            response.optInt("unread_count", 0)
            val lastPage = response.optBoolean("last_page", false)
            val topicsArray = response.optJSONArray("topics")
            if (topicsArray != null) {
                var score: Long = 0
                val context: Context = context
                for (i in 0 until topicsArray.length()) {
                    val `object` = topicsArray.optJSONObject(i)
                    // A missing feed_type reads as an empty string, which falls through to the
                    // topic branch below.
                    val feedType = JsonFieldReader(`object`).getString("feed_type", "")
                    // Forum-follow and people entries go only into items. Every other entry is
                    // parsed as a topic and added to items. It joins topics as well only when its
                    // type is not one of the listed card types, so an entry with an empty
                    // feed_type lands in both lists.
                    if ("follows_forum_feed" == feedType || "follows_sytaria_feed" == feedType) {
                        items.add(FeedForumItem.parse(context, `object`))
                    } else if ("people" == feedType) {
                        items.add(FeedRecommendDataModel.parseData(context, `object`, response))
                    } else {
                        val topic = TopicParser.parseFeedTopic(`object`)
                        items.add(topic)
                        if ("sytaria" != feedType && "trendinglist" != feedType
                            && "category" != feedType && "blogs" != feedType && "recommend_sub_forums" != feedType
                            && "trend_tags" != feedType && "personalize_melvodex" != feedType) {
                            topics.add(topic)
                        }
                    }
                    // Only the last entry sets score. Its feed_score is used, or its timestamp
                    // when feed_score is missing or 0, or 0 when both are absent. For example, a
                    // last entry with feed_score 0 and timestamp 1500 gives a score of 1500.
                    if (i == topicsArray.length() - 1) {
                        score = topicsArray.optJSONObject(i).optLong("feed_score", 0)
                        if (score == 0L) {
                            score = topicsArray.optJSONObject(i).optLong("timestamp", 0)
                        }
                    }
                }
                // Parsed subforums are not kept in the page; parsing refreshes cached sytaria images
                var subforums: MutableList<Sytaria>? = null
                // sytaria takes precedence over recommend_sub_forums. The list is read under the
                // key equal to categoryId, so categoryId 12 reads key "12".
                if (!JsonFieldReader.isNullJson(response)) {
                    subforums = ArrayList()
                    var subJson = response.optJSONObject("sytaria")
                    if (subJson == null) {
                        subJson = response.optJSONObject("recommend_sub_forums")
                    }
                    if (subJson != null) {
                        val subContent = subJson.optJSONArray(categoryId.toString())
                        if (subContent != null) {
                            for (i in 0 until subContent.length()) {
                                val sytaria = subContent.optJSONObject(i)
                                // Null slots in the array produce no bean and are skipped, so they
                                // never reach the list or the cache.
                                val sytariaBean = if (sytaria == null) null else {
                                    val reader = JsonFieldReader(sytaria)
                                    val bean = Sytaria().apply {
                                        setSytariaId(reader.getString("forum_id"))
                                        setName(reader.getString("forum_name"))
                                        setLogoUrl(reader.getString("logo_url"))
                                        setUrl(reader.getString("url"))
                                        setSubOnly(reader.getBoolean("sub_only"))
                                        setProtected(reader.getBoolean("is_protected"))
                                        setSubscribe(reader.getBoolean("is_subscribed"))
                                        setParentForumName(reader.getString("parent_forum_name"))
                                    }
                                    val imageArray = reader.getArray("images")
                                    // Only entries with a non-empty images array touch the cache.
                                    // Only a sytaria already cached for this category is updated,
                                    // and no row is created for an unknown one.
                                    if (imageArray != null && imageArray.length() > 0) {
                                        bean.setImagesJSONArrayString(imageArray.toString())
                                        val sub = TkForumDaoCore.getSytariaDao()
                                            .fetchSytaria(categoryId, bean.getSytariaId())
                                        if (sub != null) {
                                            sub.setImagesJSONArrayString(bean.getImagesJSONArrayString())
                                            // The cached row gets the new images string and is
                                            // written back with insertOrReplaceInTx, so its other
                                            // stored fields are kept as they were.
                                            TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(sub)
                                        }
                                    }
                                    bean
                                }
                                if (sytariaBean != null) subforums.add(sytariaBean)
                            }
                        }
                    }
                }
                parseTrending(context, response)
                parseBlogs(response)
                var recommendForums: ArrayList<MelvodexForum>? = null
                // recommendForums ends up null, not an empty list, when recommend_forums is absent
                // or empty. Each present entry is converted in array order.
                if (!JsonFieldReader.isNullJson(response)) {
                    recommendForums = ArrayList()
                    val forums = response.optJSONArray("recommend_forums")
                    if (!JsonFieldReader.isEmpty(forums)) {
                        for (i in 0 until forums.length()) {
                            recommendForums.add(r_2.F(forums.optJSONObject(i)))
                        }
                    } else {
                        recommendForums = null
                    }
                }
                feedPage = FeedPage().apply {
                    this.items = items
                    this.score = score
                    this.recommendForums = recommendForums
                    this.lastPage = lastPage
                    this.topics = topics
                }
            }
        }
        return feedPage
    }

    /**
     * Collects at most five blog items from the blogs array. The size check runs after each entry,
     * and entries that parse to null do not count toward the five. Returns null when
     * JsonFieldReader reports the response as null or the blogs array as empty.
     */
    fun parseBlogs(response: JSONObject?): ArrayList<BlogListItem>? {
        var beanListItems: ArrayList<BlogListItem>? = null
        if (!JsonFieldReader.isNullJson(response)) {
            beanListItems = ArrayList()
            val blogs = response!!.optJSONArray("blogs")
            if (!JsonFieldReader.isEmpty(blogs)) {
                for (i in 0 until blogs.length()) {
                    val item = AppUtils.parseBlogListItem(blogs.optJSONObject(i))
                    if (item != null) {
                        beanListItems.add(item)
                    }
                    if (beanListItems.size >= 5) {
                        break
                    }
                }
            } else {
                beanListItems = null
            }
        }
        return beanListItems
    }

    /**
     * Reads the topics array inside the nested trending object and keeps only entries whose
     * feed_type is trending, stopping once five are held. If trending is missing, optJSONObject
     * returns null and the next call throws. The catch prints the exception, and the empty list
     * created before the try is returned.
     */
    fun parseTrending(context: Context?, response: JSONObject?): ArrayList<Any>? {
        var trendingItems: ArrayList<Any>? = null
        if (!JsonFieldReader.isNullJson(response)) {
            trendingItems = ArrayList()
            try {
                val trending = response!!.optJSONObject("trending").optJSONArray("topics")
                if (!JsonFieldReader.isEmpty(trending)) {
                    for (i in 0 until trending.length()) {
                        val jsonObject = trending.optJSONObject(i)
                        val feedType = JsonFieldReader(jsonObject).getString("feed_type")
                        if ("trending" == feedType) {
                            val topic = TopicParser.parseFeedTopic(jsonObject)
                            if (topic != null) {
                                trendingItems.add(topic)
                            }
                        }
                        if (trendingItems.size >= 5) {
                            break
                        }
                    }
                } else {
                    trendingItems = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return trendingItems
    }
}
