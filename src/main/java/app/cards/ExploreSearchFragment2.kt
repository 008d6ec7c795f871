/*
 * Shows the explore search screen. With a blank query it lists interest categories from
 * CategoryRequest. Otherwise it pages forum search results from SearchPageObservable into the
 * adapter's forum group. search() resets the paging state and clears the groups before choosing
 * one of these two paths. onListScrolled asks for the next page once the last row is visible; the
 * resultsPending, loadingMore and exhausted flags guard it, and the subscriber callbacks clear
 * them again. Only one search subscription is kept, and each new page request cancels the previous
 * one.
 */
package app.cards

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.CardActionCallback
import app.forum.ForumFollowManager
import app.cards.CardGroup
import app.thread.ForumIntentBuilder
import app.util.ActivityUtils
import app.util.StringUtils
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity
import com.syledor.tapatalkpro.directory.search.ExploreModel
import com.syledor.tapatalkpro.directory.search.SearchAdapter
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import forum.home.SearchCardActionHandler
import forum.parse.CategoryRequest
import forum.parse.ForumParser
import forum.parse.SearchPageObservable
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Explore Search results fragment
 */
class ExploreSearchFragment2 : BaseSearchResultsFragment() {
    /**
     * Query of the current search; pages that come back for any other query are dropped, and a
     * blank value means category mode.
     */
    var query: String? = null
    /**
     * Latest search request only; it is cancelled before another page is requested or when
     * switching to categories.
     */
    var searchSubscription: Subscription? = null
    /**
     * Listener added by loadCategories and kept so search() can remove it; each loadCategories
     * call adds a new listener and replaces this reference.
     */
    var scrollListener2: RecyclerView.OnScrollListener? = null
    /**
     * Set after the first completed or failed request, so explore_group_search is logged at most
     * once per fragment instance.
     */
    var resultsReported = false
    /**
     * Reset to 1 on each new search and incremented by onListScrolled before it requests the next
     * page.
     */
    var page = 1 // page need to load
    /**
     * Passed to SearchPageObservable with every page request; it is read from the addmoretype
     * argument and defaults to all.
     */
    var addMoreType = "all"

    companion object {
        /**
         * Add a message at the bottom of list when user could not get more data.
         */
        @JvmStatic
        fun addLoadMoreItem(fragment: ExploreSearchFragment2) {
            val msgGroup = CardGroup()
            msgGroup.type = 7
            msgGroup.query = fragment.query
            fragment.searchAdapter.groups.add(msgGroup)
            fragment.searchAdapter.notifyDataSetChanged()
            fragment.expandableManager.expandAll()
        }
    }

    /**
     * Starts over for a new query: clears every group and its items, sets page back to 1, resets
     * the flags, and marks results pending so scrolling cannot start a second load meanwhile. The
     * category scroll listener is removed first, and only the blank-query path adds it back
     * through loadCategories.
     */
    override fun search(query: String?) {
        scrollListener2?.let { recyclerView.removeOnScrollListener(it) }
        searchAdapter.resetLoadingState()
        if (searchAdapter != null) {
            this.query = query
            page = 1
            resultsPending = true
            loadingMore = false
            exhausted = false
            // Items are emptied as well as the group list, because shared groups such as
            // forumGroup and categoryGroup are reused and added back later.
            for (group in searchAdapter.groups) {
                group.items().clear()
            }
            searchAdapter.groups.clear()
            searchAdapter.resetLoadingState()
            page = 1
            if (StringUtils.isBlank(query)) {
                // A running search is cancelled so that a late page cannot fill the list while
                // categories are shown.
                searchSubscription?.unsubscribe()
                loadCategories()
            } else {
                loadSearchPage(page, query)
            }
        }
    }

    /**
     * Loads one page on an io thread and delivers it on the main thread, bound to the host's
     * lifecycle. Page 1 replaces the forum group's items. Later pages are appended and announced
     * as an inserted child range.
     */
    fun loadSearchPage(page: Int, query: String?) {
        // Only one page request may run at a time, so the previous one is cancelled first.
        if (searchSubscription != null) {
            searchSubscription!!.unsubscribe()
        }
        val parser = ForumParser(searchHost)
        searchSubscription = Observable.create(SearchPageObservable(parser, 0, 0, query, page, addMoreType), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .compose(searchHost.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any?>() {

                    // A finished request clears the loading group and the flags so that the next
                    // scroll may load again.
                    override fun onCompleted() {
                        with(this@ExploreSearchFragment2) {
                            searchAdapter.removeLoadingGroup()
                            resultsPending = false
                            loadingMore = false
                            if (!resultsReported) {
                                if (searchHost is TKSearchContainerActivity
                                        && (searchHost as TKSearchContainerActivity).viewPager.currentItem == 0) {
                                    MelvodexTracker.getInstance().logEvent("explore_group_search")
                                }
                            }
                            resultsReported = true
                        }

                    }

                    // A failure marks the search exhausted, which stops onListScrolled from asking
                    // for more pages until search() resets it.
                    override fun onError(e: Throwable) {
                        with(this@ExploreSearchFragment2) {
                            searchAdapter.removeLoadingGroup()
                            resultsPending = false
                            loadingMore = false
                            exhausted = true
                            if (!resultsReported) {
                                if (searchHost is TKSearchContainerActivity
                                        && (searchHost as TKSearchContainerActivity).viewPager.currentItem == 0) {
                                    MelvodexTracker.getInstance().logEvent("explore_group_search")
                                }
                            }
                            resultsReported = true
                            // On a failed first page, the group from addLoadMoreItem is shown at
                            // the bottom.
                            if (page == 1) {
                                addLoadMoreItem(this)
                            }
                        }

                    }

                    override fun onNext(o: Any?) {
                        with(this@ExploreSearchFragment2) {
                            val result = o as ForumParser.ParseResult2
                            // Compares the fragment's current query with the query this request
                            // was made for, so a page for an older query changes nothing.
                            if (this@ExploreSearchFragment2.query == query) {
                                // When the r_2.U check holds for the values, the search is marked
                                // exhausted and paging ends.
                                if (r_2.U(result.values)) {
                                    this.exhausted = true;
                                }
                                this.searchAdapter.removeLoadingGroup()
                                val adapter: SearchAdapter = this.searchAdapter
                                val values = result.values
                                // Item count before this page, which is where the inserted range
                                // starts. For example, 20 existing items plus 20 new ones give
                                // notifyChildItemRangeInserted(groupIdx, 20, 20). On page 1 the
                                // value is unused because the whole list is refreshed.
                                val startIdx = adapter.forumGroup.items().size
                                if (page == 1) {
                                    adapter.forumGroup.items().clear()
                                }
                                if (r_2.l0(values)) {
                                    adapter.forumGroup.items().addAll(values!!)
                                }

                                // search() may have removed the forum group from the list, so it
                                // is added back when missing.
                                if (!adapter.groups.contains(adapter.forumGroup)) {
                                    adapter.groups.add(adapter.forumGroup)
                                }
                                // Position of the forum group, needed by the expandable manager;
                                // it stays 0 only if the group is absent, and the add above rules
                                // that out.
                                var groupIdx = 0
                                for (i in 0 until adapter.groupCount) {
                                    if (adapter.groups[i] == adapter.forumGroup) {
                                        groupIdx = i
                                        break
                                    }
                                }
                                val manager = adapter.expandableManager
                                // Page 1 may have replaced every item, so all rows are rebound;
                                // later pages only insert rows after startIdx.
                                if (page == 1) {
                                    adapter.notifyDataSetChanged()
                                } else {
                                    manager.notifyChildItemRangeInserted(groupIdx, startIdx, adapter.forumGroup.items().size - startIdx)
                                }
                                manager.expandGroup(groupIdx)

                                // A first page for which the r_2.U check holds also gets the group
                                // from addLoadMoreItem.
                                if (page == 1){
                                    if (r_2.U(result.values)) {
                                        addLoadMoreItem(this)
                                    }
                                }

                            }
                        }

                    }

                })

    }

    /**
     * Switches the list to categories. It adds a scroll listener that hides the search keyboard
     * once scrolling starts, and it routes card events to SearchCardActionHandler. It then loads
     * the categories and shows them only if the query is still blank when they arrive.
     */
    fun loadCategories() {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    val act = searchHost
                    if (act is TKSearchContainerActivity) {
                        ActivityUtils.hideKeyboard(act, act.searchEditText)
                    }
                }
            }
        }
        scrollListener2 = listener
        recyclerView.addOnScrollListener(listener)
        searchAdapter.cardActionCallback = object : CardActionCallback {
            override fun onCardEvent(name: CardActionName, o: Any?, position: Int) {
                SearchCardActionHandler.handle(name, o, searchHost, null)
            }
        }
        // Completion and errors are ignored, so a failed category load leaves the list unchanged.
        CategoryRequest(searchHost).load(false)
                .subscribeOn(Schedulers.io())
                .compose(searchHost.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(o: Any?) {
                        val interestTagBeans = o as ArrayList<Any>
                        // A search may have started while the categories were loading; in that
                        // case they are dropped so they do not mix into the search results.
                        if (StringUtils.isBlank(query)) {
                            searchAdapter.removeLoadingGroup()
                            if (r_2.l0(interestTagBeans)) {
                                searchAdapter.categoryGroup.items().clear()
                                searchAdapter.categoryGroup.items().addAll(interestTagBeans)
                                if (!searchAdapter.groups.contains(searchAdapter.categoryGroup)) {
                                    searchAdapter.groups.add(searchAdapter.categoryGroup)
                                }
                                searchAdapter.notifyDataSetChanged()
                                searchAdapter.expandableManager.expandAll()
                            }
                        }
                    }
                })
    }

    /**
     * Reads addmoretype before the first load, then shows categories because no query is set yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.apply {
            getBoolean("isfromaddmore", false)
            addMoreType = getString("addmoretype", "all")
        }

        ExploreModel()
        loadCategories()
    }

    override fun onResume() {
        super.onResume()
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * Dispatches a click by the group's view type. Type 0 applies the tapped string as the new
     * query, and type 6 opens a tapped InterestTagBean category. Type 2 works on the tapped forum.
     */
    override fun onItemClicked(view: View?, groupPosition: Int, childPosition: Int) {
        when (searchAdapter.getGroupItemViewType(groupPosition)) {
            0 -> {
                val query = searchAdapter.queryGroup.items()[childPosition] as String
                val act = searchHost
                if (act is TKSearchContainerActivity) {
                    act.applyQuery(query, true)
                }
            }
            6 -> {
                val t1 = searchAdapter.groups[groupPosition].items()[childPosition]
                if (t1 is InterestTagBean) {
                    CategoryHorizontalActivity.open(searchHost, t1)
                }
                MelvodexTracker.getInstance().logEvent("explore_category_card")
            }
            2 -> {
                MelvodexTracker.getInstance().logEventWithValue("explore_group_result_click", "Type", "Forum")
                val item = searchAdapter.forumGroup.items()[childPosition]
                // The forum row has two targets: the follow icon toggles following and refreshes
                // the adapter through AdapterRefreshSubscriber, and any other view opens the forum
                // with forumFlag set.
                if (view?.id == R.id.follow_icon) {
                    if (item is MelvodexForum) {
                        (item as MelvodexForum?)?.let {
                            it.setChannel("search")
                            ForumFollowManager(searchHost).toggleFollow(it)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(searchHost.bindToLifecycle<Any>())
                                    .subscribe(AdapterRefreshSubscriber(this))
                        }
                    }
                } else {
                    if (item is MelvodexForum) {
                        val forum = r_2.H(searchHost, item)
                        forum.setChannel("search")
                        val intentBuilder = ForumIntentBuilder(searchHost, forum)
                        intentBuilder.forumFlag = true
                        intentBuilder.launch()
                    }
                }
            }
        }
    }

    override fun onListScrollState(newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            val act = searchHost
            if (act is TKSearchContainerActivity) {
                ActivityUtils.hideKeyboard(act, act.searchEditText)
            }
        }
    }

    /**
     * Requests the next page when a downward scroll reaches the last row, and only in search mode
     * with no load pending, running or exhausted. For example, with 41 rows and the last visible
     * row at position 40, page goes from 1 to 2, the loading group is appended, and
     * loadSearchPage(2, query) runs.
     */
    override fun onListScrolled(dy: Int) {
        if (resultsPending) {
            return
        }
        if (loadingMore || exhausted || dy <= 0) {
            return
        } else if (StringUtils.isBlank(query)) {
            return
        }
        val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        if (pastVisibleItems == totalItemCount - 1) {
            loadingMore = true
            page++
            if (!searchAdapter.groups.contains(searchAdapter.loadingGroup)) {
                searchAdapter.groups.add(searchAdapter.loadingGroup)
                searchAdapter.notifyDataSetChanged()
            }
            loadSearchPage(page, query)
        }
    }
}
