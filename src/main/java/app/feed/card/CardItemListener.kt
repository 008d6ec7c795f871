package app.feed.card

/** Hears a cell inside a card (a row of a trending or group card): the adapter's CardActionCallback. */
interface CardItemListener : CardActionCallback
