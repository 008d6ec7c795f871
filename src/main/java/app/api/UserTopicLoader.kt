/*
 * Handles engine replies for a user's topics and reply posts. Each map in the response array
 * becomes a Topic via TopicParser, and the list goes to the listener inside a SearchResult. Both
 * get_user_topic and get_user_reply_post put their list into posts, and success copies the
 * engine's flag. isFinished always returns false and setFinished does nothing, so the loader keeps
 * no completion state. The listener must be set before a matching reply arrives, because it is
 * dereferenced with !!.
 */
package app.api

import android.app.Activity
import android.content.Context
import app.model.SearchResult
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.MelvodexEngine
import com.melvodex.postlib.model.Topic
import java.util.ArrayList
import app.parser.TopicParser

/**
 * Loader for a user's topics and posts
 */
class UserTopicLoader(activity: Activity, val forumStatus: ForumStatus) : EngineCallback {
    var listener: UserTopicListener? = null
    val engine: MelvodexEngine
    val context: Context = if (activity.applicationContext != null) {
        activity.applicationContext
    } else {
        activity
    }

    fun interface UserTopicListener {
        fun onResult(searchResult: SearchResult)
    }

    override fun setFinished(cancelled: Boolean) {}

    override fun isFinished(): Boolean = false

    override fun onResponse(engineResponse: EngineResponse) {
        if (engineResponse.method == "get_user_topic") {
            val topics: MutableList<Topic> = ArrayList()
            val searchResult = SearchResult()
            searchResult.success = engineResponse.isSuccess
            // A response that is not an array leaves the list empty. The listener is still called,
            // with zero posts.
            if (engineResponse.getResponse(true) is Array<*>) {
                val callBackArray = engineResponse.getResponse(true) as Array<*>
                for (i in callBackArray.indices) {
                    val map = callBackArray[i] as HashMap<String, Any?>
                    val topic = TopicParser.parse(context, forumStatus, map)
                    topics.add(topic)
                }
            }
            searchResult.posts = topics
            listener!!.onResult(searchResult)
        } else if (engineResponse.method == "get_user_reply_post") {
            val posts: MutableList<Topic> = ArrayList()
            val searchResult = SearchResult()
            searchResult.success = engineResponse.isSuccess
            if (engineResponse.getResponse(true) is Array<*>) {
                val callBackArray = engineResponse.getResponse(true) as Array<*>
                for (i in callBackArray.indices) {
                    val map = callBackArray[i] as HashMap<String, Any?>
                    val post = TopicParser.parse(context, forumStatus, map)
                    posts.add(post)
                }
            }
            searchResult.posts = posts
            listener!!.onResult(searchResult)
        }
    }

    init {
        // Property initializers and init blocks run in declaration order. context is therefore
        // already set when the engine is built here.
        engine = MelvodexEngine(this, forumStatus, context, null)
    }
}
