package app.members

import androidx.recyclerview.widget.RecyclerView

/** Loads the next page when the last row comes into view, until a page adds no rows. */
class MemberScrollListener(val fragment: MemberListFragment) : RecyclerView.OnScrollListener() {
    /** The row count when the last page was asked for; the same count again means that page added none. */
    var requestedAt = -1
    var requestedPage = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = fragment.adapter ?: return
        if (dy <= 0 || fragment.loading || fragment.emptyStateShown) return
        // A refresh started over from page 1.
        if (fragment.page < requestedPage) requestedAt = -1
        if (fragment.layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1 && adapter.itemCount != requestedAt) {
            requestedAt = adapter.itemCount
            fragment.page++
            requestedPage = fragment.page
            adapter.showLoadMore()
            fragment.loadMembers()
        }
    }
}
