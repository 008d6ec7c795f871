package forum.home

import app.feed.FeedItemOpener
import app.thread.ForumIntentBuilder
import app.ui.BaseActivity
import com.melvodex.base.model.MelvodexForum
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A cell inside a card: a forum opens its home, a topic or blog opens as a feed item does. */
object SearchCardActionHandler {
    @JvmStatic
    fun handle(name: CardActionName?, data: Any?, activity: BaseActivity, adapter: Any?) {
        if (data is MelvodexForum) {
            ForumIntentBuilder(activity, data).launch()
        } else {
            FeedItemOpener.openFeedItem(activity, data, true)
        }
    }
}
