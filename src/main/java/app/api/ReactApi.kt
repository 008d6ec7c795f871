package app.api

import android.content.Context
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.MelvodexEngine

/** The forum's lists of who gave a reaction (one of the forum's emotion types) to a post. */
class ReactApi(val context: Context, val forumStatus: ForumStatus) {
    /** get_react_list([postId, type, start, end]): the users from start up to end, in a "list". */
    fun getReactList(postId: String, type: String, start: Int, end: Int, callback: EngineCallback) {
        MelvodexEngine(callback, forumStatus, context, null).call("get_react_list", mutableListOf<Any?>(postId, type, start, end))
    }
}
