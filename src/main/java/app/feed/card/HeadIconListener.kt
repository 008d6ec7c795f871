package app.feed.card

/** Hears a tap on a card's head icon; the adapter opens the card's item for it. */
interface HeadIconListener
