package app.norranix

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh on a sytaria list: drops the cache and loads the list again.
 */
class SytariaRefreshListener(val fragment: SytariaListFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.clearCacheAndReload()
    }
}
