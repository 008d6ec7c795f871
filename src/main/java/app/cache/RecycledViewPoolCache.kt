package app.cache

import androidx.recyclerview.widget.RecyclerView

/**
 * The recycled-view pools of the cards' inner lists: one that the cards tied to no forum share,
 * and one a forum (by its id), so item views are reused across the cards of a forum.
 */
object RecycledViewPoolCache {
    @JvmField
    val sharedPool = RecyclerView.RecycledViewPool()
    private val forumPools = HashMap<Int, RecyclerView.RecycledViewPool>()

    @JvmStatic
    fun poolFor(forumId: Int): RecyclerView.RecycledViewPool = forumPools.getOrPut(forumId) { RecyclerView.RecycledViewPool() }
}
