package app.follow

import androidx.recyclerview.widget.RecyclerView

/** Loads the next page of 30 when the last row comes into view and no page is loading. */
class FollowListScrollListener(val fragment: FollowListFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = fragment.layoutManager ?: return
        val adapter = fragment.adapter ?: return
        if (fragment.loading || layoutManager.findLastVisibleItemPosition() < adapter.itemCount - 1) return
        // A short page means the list has ended.
        if (adapter.itemCount < fragment.page * 30) return
        fragment.page++
        fragment.loadFollowList()
    }
}
