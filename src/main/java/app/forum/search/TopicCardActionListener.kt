package app.forum.search

import com.melvodex.postlib.model.Topic
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears an action on a topic card of the search results. */
interface TopicCardActionListener {
    fun onTopicCardAction(actionName: CardActionName, topic: Topic)
}
