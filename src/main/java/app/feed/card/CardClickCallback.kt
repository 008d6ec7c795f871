package app.feed.card

import app.feed.CardListOwner

/** Hears a tap on a card's head (forum) icon with the card's position. */
interface CardClickCallback : CardListOwner.HeaderClickListener {
    fun onClick(position: Int)

    override fun onHeaderClick(position: Int) = onClick(position)
}
