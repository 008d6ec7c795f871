/*
 * Sends a forum search through a MelvodexEngine and turns the reply into a SearchResult for a
 * listener. search stores the listener, builds one parameter map and calls the search method.
 * onResponse accepts replies for search or search_topic. It copies the result text, success flag,
 * counts and search id, then converts the topics and posts arrays. The search id from each reply
 * is kept between calls. setFinished sets done, and isFinished reports it.
 */
package app.api

import android.app.Activity
import android.content.Context
import app.model.SearchResult
import app.util.ResponseMap
import app.util.StringUtils
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.MelvodexEngine
import com.melvodex.postlib.model.Topic
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.r_2

@Deprecated("")
class TopicSearcher(
    activity: Activity,
    forumStatus: ForumStatus
) : EngineCallback {
    var done = false
    var listener: SearchListener? = null
    val engine: MelvodexEngine
    val context: Context
    var searchId: String? = null

    fun search(
        showPostsOnly: Boolean,
        userName: String?,
        searchUser: String?,
        page: Int,
        refresh: Boolean,
        startedByMe: Boolean,
        listener: SearchListener?
    ) {
        this.listener = listener
        val postDataList = ArrayList<Any>()
        val postBuff = try {
            "".toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            "".toByteArray()
        }
        val map: MutableMap<String, Any?> = HashMap()
        map["page"] = page
        // Results are requested 20 per page, and page is passed through unchanged.
        map["perpage"] = 20
        if (postBuff.size > 0) {
            map["keywords"] = postBuff
        }
        map["titleonly"] = 0
        // Flags are sent as the integers 1 or 0, not as booleans.
        if (startedByMe) {
            map["started_by"] = 1
        } else {
            map["started_by"] = 0
        }
        if (showPostsOnly) {
            map["showposts"] = 1
        } else {
            map["showposts"] = 0
        }
        if (!StringUtils.isEmpty(searchUser)) {
            map["searchuser"] = searchUser
        }
        val fid = ""
        if (!StringUtils.isEmpty(fid)) {
            map["forumid"] = fid
        }
        // A stored searchId is sent only when refresh is false. A refresh therefore starts a new
        // search, while later pages reuse the previous one.
        if (!refresh && !StringUtils.isEmpty(searchId)) {
            map["searchid"] = searchId
        }
        if (!StringUtils.isEmpty(userName)) {
            map["userid"] = userName
        }
        postDataList.add(map)
        engine.call("search", postDataList)
    }

    override fun setFinished(cancelled: Boolean) {
        done = true
    }

    override fun onResponse(engineResponse: EngineResponse) {
        if (engineResponse.method == "search" || engineResponse.method == "search_topic") {
            // When the cast result is null, the listener still gets a SearchResult holding only
            // its defaults.
            val result = engineResponse.response as HashMap<String, Any?>?
            val searchResult = SearchResult()
            val map = ResponseMap(result)
            if (result != null) {
                searchResult.resultText = map.getString("result_text")
                searchResult.success = map.getBoolean(false, "result")
                val newSearchId = map.getString("search_id")
                searchResult.searchId = newSearchId
                // searchId is overwritten on every non-null reply, so the next non-refresh search
                // sends this reply's id.
                searchId = newSearchId
                searchResult.totalTopicNum = map.getInt("total_topic_num", 0)
                map.getInt("total_unread_num", 0)
                searchResult.totalPostNum = map.getInt("total_post_num", 0)
                if (result.containsKey("topics")) {
                    // topics and posts arrive as arrays of maps. Each element is cast to HashMap
                    // before conversion, so an element of another type throws here.
                    val list = result["topics"] as Array<*>
                    val topics: MutableList<Topic> = ArrayList()
                    for (i in list.indices) {
                        val `object` = list[i] as HashMap<String, Any?>
                        topics.add(r_2.v(`object`, context))
                    }
                    searchResult.topics = topics
                }
                if (result.containsKey("posts")) {
                    val list = result["posts"] as Array<*>
                    val posts: MutableList<Topic> = ArrayList()
                    for (i in list.indices) {
                        val `object` = list[i] as HashMap<String, Any?>
                        posts.add(r_2.v(`object`, context))
                    }
                    searchResult.posts = posts
                }
            }
            listener?.onResult(searchResult)
        }
    }

    override fun isFinished(): Boolean = done

    fun interface SearchListener {
        fun onResult(searchResult: SearchResult)
    }

    init {
        // Uses applicationContext when present and the activity otherwise. The engine is created
        // once, with this object as its callback.
        context = activity.applicationContext ?: activity
        engine = MelvodexEngine(this, forumStatus, context, null)
    }
}
