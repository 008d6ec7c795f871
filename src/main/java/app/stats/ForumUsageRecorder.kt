package app.stats

import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import java.util.HashMap

/** Records the use of a forum's feature (e.g. "forum_search_pagination") as an event with the forum. */
object ForumUsageRecorder {
    @JvmStatic
    fun record(forumStatus: ForumStatus?, eventName: String, value: Boolean) {
        val params = HashMap<String, Any>()
        params["Forum"] = forumStatus?.forumId ?: ""
        params["Value"] = value
        MelvodexTracker.getInstance().logEventWithParams(eventName, params)
    }
}
