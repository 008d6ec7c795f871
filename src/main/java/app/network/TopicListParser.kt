package app.network

import app.util.FormatUtils
import app.util.ResponseMap
import app.util.StringUtils
import com.melvodex.base.cache.dao.entity.SubscribeTopic
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.ResponseParser
import com.melvodex.postlib.model.Topic
import com.syledor.tapatalkpro.MelvodexApp
import kotlin.jvm.internal.r_2
import search.ParsedResult

/**
 * Reads a forum's topic list reply (get_topic, search) into a ParsedResult for one forum: the
 * forum-status part of ResponseAdapter, whose other parts belong to SDKs that do not build here.
 */
class TopicListParser(val forumStatus: ForumStatus) : ResponseParser {

    override fun parseSearchResult(root: Any?): ParsedResult? {
        // Any root that is not a HashMap yields null instead of an empty result.
        if (root !is HashMap<*, *>) return null
        val map = root
        val result = ParsedResult()
        val rmp = ResponseMap(map)
        result.resultText = rmp.getString("result_text")
        result.totalTopicNum = rmp.getInt("total_topic_num")
        result.searchID = rmp.getString("search_id")
        result.canPost = rmp.getBoolean("can_post")
        result.canUpload = rmp.getBoolean("can_upload")
        result.canCreatePoll = rmp.getBoolean("can_create_poll")
        result.isRequirePrefix = rmp.getBoolean("require_prefix")

        if (rmp.containsKey("prefixes")) {
            val prefixes = rmp.getArray("prefixes")
            if (prefixes != null && prefixes.isNotEmpty()) {
                // Only prefixes that are maps with a non-empty "prefix_id" are kept, and non-map
                // entries are skipped.
                for (obj in prefixes) {
                    if (obj !is HashMap<*, *>) continue
                    val pfRmp = ResponseMap(obj)
                    if (pfRmp.containsKey("prefix_id") && !StringUtils.isEmpty(pfRmp.optString("prefix_id", ""))) {
                        result.prefixes.add(obj as HashMap<String, Any>)
                    }
                }
            }
        }
        val topics = map["topics"] as Array<Any?>?
        if (topics != null) {
            val topicArray = ArrayList<Topic>()
            for (item in topics) {
                val topic = r_2.v(item as HashMap<*, *>?, MelvodexApp.instance.applicationContext)
                // Topics that r_2.v returns as null are dropped.
                if (topic != null) {
                    // A local subscription that has not been unsubscribed only ever turns
                    // isSubscribe on.
                    if (!topic.isSubscribe) {
                        val localSubscribe: SubscribeTopic? = forumStatus.melvodexForum.getLocalSubscribeTopic(topic.id)
                        if (localSubscribe != null && !localSubscribe.isUnsubscribed) topic.isSubscribe = true
                    }
                    topic.displayUsername = ParsedResult.buildDisplayUsername(topic)
                    topic.displayReplyNumber = FormatUtils.formatCount(topic.replyCount)
                    topic.displayViewNumber = FormatUtils.formatCount(topic.viewCount)
                    topic.melvodexForumId = forumStatus.forumId
                    topic.forumVersion = forumStatus.version
                    // Cards of one forum's list carry no forum header (types 105 to 108, the
                    // header types being 101 to 104): a photo card when the topic has an image.
                    topic.cardType = if (StringUtils.isEmpty(topic.topicImgUrl)) 107 else 105
                    topicArray.add(topic)
                }
            }
            result.topics = topicArray
        }
        return result
    }
}
