package app.network

import app.util.AppEvent2
import com.melvodex.postlib.model.Topic

/**
 * Applies the app's topic events to a list that shows topics: a renamed topic
 * ("update_topic_title", with "topicid" and "topictitle") takes its new title.
 */
object TopicEventHandler {

    const val UPDATE_TOPIC_TITLE = "com.syledor.tapatalkpro.activity|update_topic_title"

    interface TopicEventListener {
        /** The topic leaves the list (remove) or comes back to it. */
        fun onTopicUpdated(topic: Topic, remove: Boolean): Boolean

        fun onTopicRemoved(tId: Int, topic: Topic)

        /** A topic in the list changed in place. */
        fun onChanged()
    }

    @JvmStatic
    fun canHandle(eventName: String?): Boolean = eventName == UPDATE_TOPIC_TITLE

    @JvmStatic
    fun handle(event: AppEvent2, items: List<Any?>, listener: TopicEventListener) {
        if (event.eventName == UPDATE_TOPIC_TITLE) {
            val topicId = event.getString("topicid")
            val topic = items.firstOrNull { it is Topic && it.id == topicId } as Topic? ?: return
            topic.title = event.getString("topictitle")
            listener.onChanged()
        }
    }
}
