package forum.feed

import com.melvodex.postlib.model.Topic
import com.syledor.tapatalkpro.bean.BlogListItem

/** One topic row of a forum home's section, with the kind of row it is shown as. */
class FeedItem(val topic: Topic, val type: Int) {
    /** A bare topic of a card's list. */
    constructor(topic: Topic) : this(topic, 0)

    /** A card row's own texts and picture, where a card sets them. */
    var blog: BlogListItem? = null
    var spannedTitle: CharSequence? = null
    var timeText: String? = null
    var name: String? = null
    var imageUrl: String? = null
}
