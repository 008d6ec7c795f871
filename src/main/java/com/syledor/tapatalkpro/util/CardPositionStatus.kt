package com.syledor.tapatalkpro.util

/** Where a card keeps its gap to the next: none, above, below, or both. */
enum class CardPositionStatus {
    no_margin,
    margin_top,
    margin_bottom,
    margin_top_bottom
}
