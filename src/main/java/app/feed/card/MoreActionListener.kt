package app.feed.card

import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's see-more button (the adapter's moreCallback) with the card's item. */
interface MoreActionListener {
    fun onMoreAction(name: CardActionName, `object`: Any?, position: Int)
}
