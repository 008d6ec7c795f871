package app.forum.search

import app.ui.BaseRecyclerFragment
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout
import com.syledor.tapatalkpro.util.tk.TkRecyclerView
import java.util.ArrayList

/**
 * A list of the forum search screen (ForumSearchActivity): the search history with what the typed
 * keyword finds. The screen hands each keyword to performSearch and each removed history row to
 * removeHistoryItem.
 */
abstract class BaseListFragment : BaseRecyclerFragment() {
    /** The keyword the list is for, and the last one a request went out for. */
    var keyword: String? = ""
    var lastKeyword: String? = ""
    /** Set when the next result replaces the rows instead of following the history rows. */
    var refresh = false
    var loading = false

    val listView: TkRecyclerView
        get() = recyclerView

    val swipeRefreshLayout: MultiSwipeRefreshLayout?
        get() = refreshLayout

    open fun onSearchStart() {
    }

    abstract fun showResults(items: ArrayList<Any>)

    abstract fun clearResults()

    abstract fun removeHistoryItem(pos: Int)

    abstract fun clearHistory()

    abstract fun performSearch(q: String, isChangeMode: Boolean)

    /** The rows show: the empty state and the full-screen loader give way to the list. */
    fun showLoading() {
        hideEmptyView()
        hideLoadingView()
    }

    /** Nothing was found for the keyword: the empty state says so. */
    fun fallbackSearch(q: String?) {
        showEmptyText(R.drawable.empty_topic, getString(R.string.search_directory_result))
    }
}
