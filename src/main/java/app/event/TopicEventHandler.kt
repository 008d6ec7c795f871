package app.event

import app.util.AppEvent2
import com.melvodex.postlib.model.Topic

/**
 * The app's topic events (app.network.TopicEventHandler) for a list that shows topics, told through
 * this listener: a topic updated or changed, or the list's data changed in place.
 */
object TopicEventHandler {

    interface TopicEventListener {
        fun onTopicUpdate(update: Topic): Boolean

        fun onTopicChange(event: Int, changed: Topic)

        fun onDataChange()
    }

    @JvmStatic
    fun isTopicEvent(eventName: String?): Boolean = app.network.TopicEventHandler.canHandle(eventName)

    @JvmStatic
    fun handle(event: AppEvent2, items: List<Any?>, listener: TopicEventListener) {
        app.network.TopicEventHandler.handle(event, items, object : app.network.TopicEventHandler.TopicEventListener {
            override fun onTopicUpdated(topic: Topic, remove: Boolean): Boolean = listener.onTopicUpdate(topic)

            override fun onTopicRemoved(tId: Int, topic: Topic) = listener.onTopicChange(tId, topic)

            override fun onChanged() = listener.onDataChange()
        })
    }
}
