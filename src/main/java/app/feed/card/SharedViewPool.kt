package app.feed.card

import androidx.recyclerview.widget.RecyclerView

/** One recycled-view pool for the feed's card lists, so their card views are reused across lists. */
class SharedViewPool {
    val pool = RecyclerView.RecycledViewPool()

    object Holder {
        @JvmField
        val INSTANCE = SharedViewPool()
    }
}
