package app.feed

import app.feed.card.HeadIconListener

/** A feed page of the account home, told of taps on its cards' head icons. */
interface FeedCallback : HeadIconListener
