/*
 * Drives the explore search results. search resets paging, cancels running streams, and either
 * empties the type-3 groups for a blank query or starts a two-stage load. First SearchCardsEmitter
 * builds the placeholder cards on an io thread; on the main thread they replace the groups behind
 * the query group, any pendingLoader is flagged cancelled, and a two-tick interval runs
 * PageLoadFunc, whose results SearchResultSubscriber merges into matching cards. Scrolling down
 * can then fetch another page through CardInfoLoader into SearchResultSubscriber2. Results for a
 * query other than currentQuery are not merged, and every subscription is cancelled on a new
 * search and on destroy.
 */
package app.cards

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import loader.CardInfoLoader
import loader.CardRepository
import app.links.ThreadOpener
import app.util.ActivityUtils
import app.util.ErrorLogger
import app.util.StringUtils
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.postlib.model.Topic
import com.trello.rxlifecycle.android.ActivityEvent
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

open class ExploreSearchFragment : BaseSearchResultsFragment() {

    /**
     * Each async result is compared with this, so output from an earlier query that arrives late
     * is ignored.
     */
    var currentQuery: String? = ""
    /**
     * search resets currentPage, lastSearchTime and canLoadMore to 1, 0 and false; the first two
     * are passed to CardInfoLoader, and canLoadMore must be true before scrolling loads a page.
     */
    var currentPage = 1
    var lastSearchTime = 0L
    var canLoadMore = false
    /**
     * While true, onListScrolled returns at once; search sets it, and so does the start of each
     * page load.
     */
    var suppressLoadMore = false

    /**
     * When fresh cards arrive, the loadState of this earlier loader is flagged cancelled and the
     * field is cleared.
     */
    @JvmField
    var pendingLoader: CardRepository? = null
    var searchSubscription: Subscription? = null
    var searchRequestSubscription: Subscription? = null
    var loadMoreSubscription: Subscription? = null

    final override fun search(query: String?) {
        val adapter = searchAdapter ?: return
        currentQuery = query
        currentPage = 1
        resultsPending = true
        suppressLoadMore = true
        loadingMore = false
        exhausted = false
        lastSearchTime = 0L
        canLoadMore = false

        adapter.resetGroups()

        // The earlier request, page and load-more streams are cancelled so they cannot write into
        // the groups that were just reset.
        cancelSubscriptions()

        // A blank query clears only the items of type-3 groups, keeps the other groups, and
        // expands every group by index.
        if (StringUtils.isEmpty(query)) {
            for (group in adapter.groups) {
                if (group.type == 3) group.items.clear()
            }
            adapter.notifyDataSetChanged()
            (0 until adapter.groups.size).forEach { i -> adapter.expandableManager.expandGroup(i) }
            return
        }

        // Buffered and bound to the host's lifecycle; subscribeOn(io) reads the followed forums
        // off the main thread.
        searchRequestSubscription = Observable.create(SearchCardsEmitter(this), Emitter.BackpressureMode.BUFFER)
        .compose(searchHost.bindToLifecycle<Any>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Action1<Any> {
            override fun call(groups: Any?) {
                // query is this call's argument, so a newer search that has since changed
                // currentQuery makes this emission a no-op.
                if (currentQuery != query) return
                val resultAdapter = searchAdapter!!
                val list = groups as List<CardGroup>
                // Unless the r_2.U check holds for the list, groups become the query group
                // followed by the new cards.
                if (!r_2.U(list)) {
                    resultAdapter.groups.clear()
                    resultAdapter.groups.add(resultAdapter.queryGroup)
                    resultAdapter.groups.addAll(list)
                    resultAdapter.notifyDataSetChanged()
                    resultAdapter.expandableManager.expandAll()
                }
                val oldLoader = pendingLoader
                if (null != oldLoader) {
                    oldLoader.loadState?.cancelled = true
                    pendingLoader = null
                }
                // The interval ticks twice, 100 ms apart, and take(2) ends it, so PageLoadFunc
                // runs twice for this query; the stream lives until the activity is destroyed.
                searchSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .take(2)
                    .flatMap(PageLoadFunc(this@ExploreSearchFragment, query))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(searchHost.bindUntilEvent<Any?>(ActivityEvent.DESTROY))
                    .subscribe(SearchResultSubscriber(this@ExploreSearchFragment))
            }
        })

    }

    /**
     * A subscription is unsubscribed only if it exists and is still active; the fields are not
     * cleared.
     */
    fun cancelSubscriptions() {
        if (null != searchRequestSubscription && !searchRequestSubscription!!.isUnsubscribed) {
            searchRequestSubscription!!.unsubscribe()
        }
        if (null != searchSubscription && !searchSubscription!!.isUnsubscribed) {
            searchSubscription!!.unsubscribe()
        }
        if (null != loadMoreSubscription && !loadMoreSubscription!!.isUnsubscribed) {
            loadMoreSubscription!!.unsubscribe()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        cancelSubscriptions()
    }

    final override fun onResume() {
        super.onResume()
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * Dispatches on the group's view type: type-0 rows are read from queryGroup and sent back to
     * the search container as the query, and type-3 rows are search cards.
     */
    final override fun onItemClicked(view: View?, groupPosition: Int, childPosition: Int) {
        val groupType = searchAdapter!!.getGroupItemViewType(groupPosition)
        when (groupType) {
            0 -> {
                val query = searchAdapter!!.queryGroup.items[childPosition] as String
                if (searchHost is TKSearchContainerActivity) {
                    val host = searchHost as TKSearchContainerActivity
                    host.applyQuery(query, true)
                }
            }
            3 -> {
                val item = searchAdapter!!.groups[groupPosition].items[childPosition]
                // A Topic opens its thread. A String is the "search_fake_card" placeholder, which
                // opens ForumSearchActivity for the card's forum with currentQuery; on the
                // forum-less card it does nothing.
                when (item) {
                    is Topic -> {
                        MelvodexTracker.getInstance().logEventWithValue("explore_discussion_result_click", "Type", "Discussion")
                        ThreadOpener.openThreadFromFeed(6, searchHost, item as Topic?, "search")
                    }
                    is String -> {
                        MelvodexTracker.getInstance().logEventWithValue("explore_discussion_result_click", "Type", "All")
                        val forum = searchAdapter!!.groups[groupPosition].forum
                        val host = searchHost
                        val query = currentQuery
                        if (forum != null) {
                            val intent = Intent(host, ForumSearchActivity::class.java)
                            intent.putExtra("melvodex_forum_id", forum.id)
                            intent.putExtra("extra_recommend", true)
                            intent.putExtra("extra_channel", "channel_global")
                            intent.putExtra("search_keyword", query)
                            host.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any move away from idle hides the keyboard, but only when the host is the search container.
     */
    final override fun onListScrollState(state: Int) {
        if (state != RecyclerView.SCROLL_STATE_IDLE && searchHost is TKSearchContainerActivity) {
            ActivityUtils.hideKeyboard(activity, (searchHost as TKSearchContainerActivity).searchEditText)
        }
    }

    /**
     * A page loads only on a downward scroll (dy > 0) with no results pending, no load running,
     * and canLoadMore set.
     */
    final override fun onListScrolled(dy: Int) {
        if (suppressLoadMore) {
            return
        }
        if (!resultsPending && !loadingMore && dy > 0 && canLoadMore) {
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            var groupPosition = -1
            // This is a flat position, like lastPosition, and is unpacked into a group index
            // below.
            val childPosition = layoutManager.findLastVisibleItemPosition()
            if (childPosition != -1) {
                val pos = expandableManager.getExpandablePosition(childPosition)
                groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(pos)
            }
            // Only the card without a forum pages further results
            val isAllForumsCard = searchAdapter!!.groups[groupPosition].type == 3 && null == searchAdapter!!.groups[groupPosition].forum
            ErrorLogger.log(2, "TK-Search-Discussions", "Last-Position: " + lastPosition + "\nGroup-position: " + groupPosition + "\nIs-Forumio-Card:" + isAllForumsCard)
            // More than one item is required, so a card that still holds only its placeholder does
            // not page.
            if (isAllForumsCard && searchAdapter!!.groups[groupPosition].items.size > 1 && !suppressLoadMore) {
                // The loading group is appended once as a footer, whatever number of scroll events
                // arrive.
                if (!searchAdapter!!.groups.contains(searchAdapter!!.loadingGroup)) {
                    searchAdapter!!.groups.add(searchAdapter!!.loadingGroup)
                    searchAdapter!!.notifyDataSetChanged()
                }
                // Set before subscribing so the following scroll events cannot start a parallel
                // page load.
                suppressLoadMore = true
                val repo = CardRepository(searchHost)
                loadMoreSubscription = Observable.create(CardInfoLoader(repo, currentQuery, currentPage, lastSearchTime), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .compose(searchHost.bindUntilEvent<search.ParsedResult>(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SearchResultSubscriber2(this))
            }
        }
    }
}
