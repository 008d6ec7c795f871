package app.feed

import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's see-more link with the card's item. */
interface SeeMoreListener {
    fun onSeeMoreAction(name: CardActionName, `object`: Any?, position: Int)
}
