package app.members

import androidx.recyclerview.widget.RecyclerView

/** Loads the next page when the last row comes into view and the last page was not the end. */
class MemberScrollListener(val fragment: MemberListFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = fragment.adapter ?: return
        if (dy <= 0 || fragment.loading || fragment.emptyStateShown) return
        if (fragment.layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
            fragment.page++
            adapter.showLoadMore()
            fragment.loadMembers()
        }
    }
}
