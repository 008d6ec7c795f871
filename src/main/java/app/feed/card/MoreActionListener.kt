package app.feed.card

import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's more (…) icon with the card's item. */
interface MoreActionListener {
    fun onMoreAction(name: CardActionName, `object`: Any?, position: Int)
}
