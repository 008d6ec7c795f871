package app.feed.card

import app.feed.SeeMoreListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * A feed that answers a card's more icon (onCardAction, tracked as "More") and its see-more link
 * (onAction, tracked as "All"). The adapter hands the see-more buttons (the holders' action
 * receivers) to onMoreAction and the more icons (their more-action callbacks) to onSeeMoreAction.
 */
interface CardMoreListener : MoreActionListener, SeeMoreListener {
    fun onAction(cardActionName: CardActionName, `object`: Any?, position: Int)

    fun onCardAction(cardActionName: CardActionName, `object`: Any?, position: Int)

    override fun onMoreAction(name: CardActionName, `object`: Any?, position: Int) = onAction(name, `object`, position)

    override fun onSeeMoreAction(name: CardActionName, `object`: Any?, position: Int) = onCardAction(name, `object`, position)
}
