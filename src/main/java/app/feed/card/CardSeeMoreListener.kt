package app.feed.card

import app.feed.CardListOwner
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's more icon (or its menu) with the card's action and position. */
interface CardSeeMoreListener : CardListOwner.MoreActionCallback {
    fun onAction(name: CardActionName, position: Int)

    override fun onMoreAction(action: CardActionName, position: Int) = onAction(action, position)
}
