/*
 * Shows the transaction history for one currency symbol as a paged list with pull-to-refresh.
 * onCreate sets up the list and refresh listeners, then builds a TkWalletPresenterImp for the
 * symbol and starts it; after that the presenter drives the screen through the PreviewView
 * callbacks. The presenter and the activity share the adapter's item list. A SortOption header
 * sits at position 0, a single FilterOption row is replaced in place, and TopicItem rows are
 * appended by showItems and cleared by showEmpty. Reaching the end of the list calls
 * loadData(true), and a swipe refresh calls loadData(false).
 */
package com.syledor.tapatalkpro.wallet.view

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.sort.SortOption
import com.syledor.tapatalkpro.wallet.presenter.TkWalletPresenterImp
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import com.melvodex.wallet.currency.Symbol
import app.forum.DrawableUtils
import wallet.history.WalletHistoryAdapter
import app.filter.FilterOption
import app.preview.BasePresenter
import app.preview.PreviewView
import app.topic.TopicItem
import app.ui.BaseActivity

class TkWalletBalanceAndHistoryActivity : BaseActivity(), PreviewView {

    private lateinit var symbol: Symbol
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: WalletHistoryAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var presenter: BasePresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is already in effect when the window
        // and layout are created.
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_refresh_recycler_toolbar_layout)
        initToolbar(findViewById(R.id.toolbar))
        setTitle(R.string.group_post_gold_point)
        val extras = intent.extras
        // The launching Intent must carry a Symbol under "symbol"; if it is missing, the cast
        // throws.
        symbol = extras?.get("symbol") as Symbol
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        adapter = WalletHistoryAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the list is scrolled down to its end
                val currentPresenter = presenter
                // Only downward scrolls with no load already running are checked, so a burst of
                // scroll events does not start duplicate page loads.
                if (currentPresenter != null && dy > 0 && !currentPresenter.isLoading) {
                    val pastVisibleItems: Int = layoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount: Int = layoutManager.childCount
                    val totalItemCount: Int = layoutManager.itemCount
                    // Example: first visible position 10 with 8 visible children and 18 items
                    // gives 10 + 8 >= 18, so the next page is requested.
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) currentPresenter.loadData(true)
                }
            }
        })
        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeResources(*DrawableUtils.getRefreshColors())
        swipeRefreshLayout.setOnRefreshListener { presenter?.loadData(false) }
        // The field is set before start so the scroll and refresh listeners, which read it,
        // already see the presenter.
        val presenterImp = TkWalletPresenterImp(symbol, this)
        presenter = presenterImp
        presenterImp.start()
        MelvodexTracker.getInstance().logEvent("Goldpoint History View")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getHostContext(): Context = this

    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
    }

    override fun showLoading() {
        adapter.addMelvodexLoading()
    }

    override fun hideLoading() {
        adapter.removeMelvodexLoading()
    }

    override fun showError() {
        // Only the refresh spinner is stopped; rows that are already loaded stay in the list.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showItems(transactionList: List<TopicItem>) {
        adapter.getItems().addAll(transactionList)
        // The start index is computed after addAll. With 5 rows and 3 new ones, itemCount is 8, so
        // the range inserted is position 5 with a count of 3.
        adapter.notifyItemRangeInserted(adapter.itemCount - transactionList.size, transactionList.size)
    }

    override fun setFilter(balance: SortOption) {
        // An empty list gets the header inserted at 0; otherwise position 0 is overwritten
        // whatever it holds, so the header must stay first.
        if (adapter.itemCount == 0) {
            adapter.getItems().add(balance)
            adapter.notifyItemInserted(0)
        } else {
            adapter.getItems()[0] = balance
            adapter.notifyItemChanged(0)
        }
    }

    override fun showEmpty() {
        var firstTopicItemIndex = -1
        var lastTopicItemIndex = -1
        val count = adapter.itemCount
        // Records the first and last TopicItem positions; any non-TopicItem rows between them fall
        // inside the same range.
        for (i in 0 until count) {
            if (adapter.getItems()[i] is TopicItem) {
                if (firstTopicItemIndex == -1) firstTopicItemIndex = i
                lastTopicItemIndex = i
            }
        }
        if (firstTopicItemIndex != -1 && lastTopicItemIndex != -1) {
            // Example: with TopicItems at 2 through 6, subList(2, 7) is cleared and the removal is
            // reported as 5 rows starting at 2.
            adapter.getItems().subList(firstTopicItemIndex, lastTopicItemIndex + 1).clear()
            adapter.notifyItemRangeRemoved(firstTopicItemIndex, lastTopicItemIndex + 1 - firstTopicItemIndex)
        }
    }

    override fun setFilterOption(paymentMethod: FilterOption) {
        var index = -1
        val count = adapter.itemCount
        for (i in 0 until count) {
            // Only the first FilterOption is found and reused, so repeated calls keep a single
            // filter row.
            if (adapter.getItems()[i] is FilterOption) {
                index = i
                break
            }
        }
        if (index == -1) {
            adapter.getItems().add(paymentMethod)
            // When there is no filter row, it is appended, and the new last position is reported
            // after the add.
            adapter.notifyItemInserted(adapter.itemCount - 1)
        } else {
            adapter.getItems()[index] = paymentMethod
            adapter.notifyItemChanged(index)
        }
    }
}
