/*
 * Marks each loaded topic with setAnn(true) and appends the topics to the host's stickyTopics. It
 * then sends message 3 to the host handler on every path. A null result throws inside the try and
 * is caught, so it adds nothing but still sends the message.
 */
package app.topic

import app.api.EngineCallbackWrapper
import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2
import search.ParsedResult

class AnnotatedTopicsLoadListener(val host: SytariaFragment) : EngineCallbackWrapper.EngineCallbackListener {
    override fun onTopicsLoaded(result: ParsedResult?) {
        val list = try {
            val data = result!!.topics
            if (r_2.U(data)) null else data
        } catch (e: Exception) {
            null
        }
        if (!r_2.U(list)) {
            for (topic in list!!) {
                topic.setAnn(true)
            }
            host.stickyTopics.addAll(list)
        }
        host.handler.sendEmptyMessage(3)
    }
}
