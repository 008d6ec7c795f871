package app.feed.card

import app.feed.CardListOwner
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** Hears a card's view-all button with the card's action and position. */
interface CardActionHandler : CardListOwner.CardActionReceiver {
    fun onAction(name: CardActionName, position: Int)

    override fun onCardAction(action: CardActionName, position: Int) = onAction(action, position)
}
