/*
 * Appends loaded topics to the host's hiddenTopics and sends message 1 to the host handler on
 * every path. A null result returns early after sending it.
 */
package app.topic

import app.api.TopicListFetcher
import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2
import search.ParsedResult

class TopicsLoadListener(val host: SytariaFragment) : TopicListFetcher.TopicListListener {
    override fun onTopicsLoaded(result: ParsedResult?) {
        if (result == null) {
            host.handler.sendEmptyMessage(1)
            return
        }
        // An exception while reading topics is treated like an empty list, so nothing is added.
        val list = try {
            val data = result.topics
            if (r_2.U(data)) null else data
        } catch (e: Exception) {
            null
        }
        if (!r_2.U(list)) {
            host.hiddenTopics.addAll(list!!
            )
        }
        host.handler.sendEmptyMessage(1)
    }
}
