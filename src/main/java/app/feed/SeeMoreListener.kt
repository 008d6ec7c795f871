package app.feed

import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's more icon (the adapter's seeMoreCallback) with the card's item. */
interface SeeMoreListener {
    fun onSeeMoreAction(name: CardActionName, `object`: Any?, position: Int)
}
