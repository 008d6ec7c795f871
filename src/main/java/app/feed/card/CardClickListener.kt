package app.feed.card

import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's own buttons (follow, open, share, quick actions) with the card's item. */
interface CardClickListener {
    fun onCardItemAction(cardActionName: CardActionName?, `object`: Any?, position: Int)
}
