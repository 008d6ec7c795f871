package forum.feed

import com.melvodex.postlib.model.Topic

/** One topic row of a forum home's section, with the kind of row it is shown as. */
class FeedItem(val topic: Topic, val type: Int)
