package app.feed.card

import com.melvodex.base.analytics.MelvodexTracker
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Logs a card action of the feed: the card's action name and where on the card it was tapped. */
object CardActionTracker {
    @JvmStatic
    fun track(cardActionName: CardActionName?, action: String) {
        if (cardActionName != null) {
            MelvodexTracker.getInstance().trackFeedCardView(cardActionName.name, action)
        }
    }
}
