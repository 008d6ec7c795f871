/*
 * Lists topic results of a forum search, with search history rows above them in the same adapter
 * list. searchByType uses the keyword to decide whether to show history, skip a repeat, or start
 * an advanced search; type 2 sets the title-only flag. requestPage builds the paged request
 * parameters. subscribeSearch handles each SearchResult: it marks the list as ending when the page
 * counter reaches the computed page count, appends topics, calls fallbackSearch when the first
 * page is empty or fails with no rows, and advances page. Card actions, topic events and onPause
 * all act on the shared adapter and on lastKeyword.
 */
package app.forum.search

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.syledor.tapatalkpro.util.AdvancesearchContrast
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import app.model.SearchResult
import app.event.TopicEventHandler
import app.feed.FeedItemOpener
import app.forum.ViewIndexListener
import app.stats.ForumUsageRecorder
import app.links.ThreadOpener
import app.util.AppEvent2
import app.util.StringUtils
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 *
 * 论坛搜索的话题结果列表
 *
 */
class SearchResultFragment : BaseResultFragment() {
    /**
     * Created by createAdapter. The rest of the fragment reads it with !!, so it must exist before
     * any of them run.
     */
    var adapter: SearchResultAdapter? = null

    /**
     * Item and reply-area taps open the topic. Header and profile taps open the author's profile,
     * using authorName or authorDisplayName when that is null. Both log the click as Title when
     * searchType is 2 and Topic otherwise. The more action opens the card dialog with the adapter
     * as its callback.
     */
    override fun onTopicCardAction(actionName: CardActionName, topic: Topic) {
        when (actionName) {
            CardActionName.DiscussionCard_ItemClickAction, CardActionName.DiscussionCard_ReplyArea_ClickAction -> {
                ThreadOpener.openTopic(searchActivity, topic, forumStatus, "search", 4)

                MelvodexTracker.getInstance().logEventWithValue("Forum Search: Search Result Click", "Type",
                        if (searchType == 2) "Title" else "Topic")

            }
            CardActionName.DiscussionCard_UserHeaderIconClickAction, CardActionName.DiscussionCard_ReplyArea_OpenProfileAction -> {
                val uname = if (topic.authorName != null) topic.authorName else topic.authorDisplayName
                FeedItemOpener.openProfile(searchActivity, uname, topic.authorId,
                        topic.iconUrl, forumStatus!!.melvodexForum)

                MelvodexTracker.getInstance().logEventWithValue("Forum Search: Search Result Click", "Type",
                        if (searchType == 2) "Title" else "Topic")

            }
            CardActionName.DiscussionCard_MoreAction -> FeedItemOpener.showForumCardDialog(searchActivity, adapter!!, forumStatus, topic)
            else -> {
            }
        }
    }

    /**
     * Puts the new items first and the existing non-String rows after them, dropping all history
     * rows and the marker. For example, existing ["a", "type_clear_history", t1] with items [t2]
     * gives [t2, t1]. This happens only when the r_2.l0 check on items passes.
     */
    override fun showResults(items: ArrayList<Any>) {
        showLoading()
        adapter!!.apply {
            historyDeleteMode = false
            if (kotlin.jvm.internal.r_2.l0(items)) {
                val thisItems = this.items
                val iter = thisItems.iterator()
                while (iter.hasNext()) {
                    if (iter.next() is String) {
                        iter.remove()
                    }
                }

                val allItems = ArrayList<Any>()
                allItems.addAll(items)
                allItems.addAll(thisItems)

                thisItems.clear()
                thisItems.addAll(allItems)

                notifyDataSetChanged()
            }
        }

    }

    override fun clearResults() {
        adapter!!.apply {
            items.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Removes only an in-range String row. If exactly one String row is left, it is cleared too.
     */
    override fun removeHistoryItem(pos: Int) {
        adapter!!.apply {
            if (items != null && items.size > pos && items[pos] is String) {
                items.removeAt(pos)
                if (items.size == 1 && items[0] is String) {
                    items.clear()
                }
                notifyDataSetChanged()
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun clearHistory() {
        adapter?.clearHistoryItems()
    }

    /**
     * Makes no request when the keyword is empty, which shows history instead, or when it equals
     * lastKeyword while not loading. Each early return resets loadingPage.
     */
    override fun searchByType(type: Int) {

        if (StringUtils.isEmpty(keyword)) {
            showHistoryWithClear()
            loadingPage = false
            return
        }
        // For a repeated keyword with refresh set and rows present, only the String rows are
        // dropped.
        if (keyword == lastKeyword && !loading) {
            if (adapter!!.items.size != 0 && refresh) {
                clearHistory()
            }
            loadingPage = false
            return
        }

        lastKeyword = keyword
        showLoading()
        listView.setFootViewVisible(true)
        // refresh clears the list; otherwise only the leading String rows stay. For example, ["a",
        // "type_clear_history", t1] becomes ["a", "type_clear_history"], because the marker is a
        // String too.
        if (refresh && !loading) {
            adapter!!.apply {
                items.clear()
                notifyDataSetChanged()
            }
        } else if (!loading) {
            adapter!!.apply {
                if (items != null) {
                    //只保留开头的历史记录
                    val historyItems = ArrayList<Any>()
                    for (searchItem in items) {
                        if (searchItem is String) {
                            historyItems.add(searchItem)
                        } else {
                            break
                        }
                    }
                    items.clear()
                    items.addAll(historyItems)
                    notifyDataSetChanged()
                }
            }
        }

        // Type 0 clears TITLEONLY and type 2 sets it; both clear SHOWPOSTS. Any other type
        // subscribes to no search here.
        val advancesearchContrast = AdvancesearchContrast()
        if (type == 0) {
            advancesearchContrast.SHOWPOSTS = false
            advancesearchContrast.TITLEONLY = false
            subscribeSearch(advancedSearch(advancesearchContrast))
        } else if (type == 2) {
            advancesearchContrast.SHOWPOSTS = false
            advancesearchContrast.TITLEONLY = true
            subscribeSearch(advancedSearch(advancesearchContrast))
        }

    }

    /**
     * Position -1 is ignored. Type 0 clears stored and listed history. Type 1 stores the tapped
     * String as keyword and searches it again through the activity. The second listener removes
     * stored history at that position.
     */
    override fun createAdapter(): RecyclerView.Adapter<*>? {
        adapter = SearchResultAdapter(searchActivity!!, this, ViewIndexListener { position, v ->
            if (position == -1) {
                return@ViewIndexListener
            }
            if (adapter!!.getItemViewType(position) == 0) {
                searchActivity!!.clearSearchHistory()

                adapter!!.clearHistoryItems()
                adapter!!.notifyDataSetChanged()
            } else if (adapter!!.getItemViewType(position) == 1) {
                val searchHistory = adapter!!.items[position] as String
                keyword = searchHistory
                searchActivity!!.searchByKeyword(searchHistory)
                ForumSearchActivity.searchFromHistory = true
            }
        }, ViewIndexListener { position, v -> searchActivity!!.removeSearchHistory(position) })
        adapter!!.keyword = keyword
        return adapter
    }

    /**
     * A call made while not loading drops the previous page token. The keyword is sent unchanged
     * when the forum supports JSON in this context and encoded otherwise. searchId is added only
     * when the forum enables it and a token exists. Each request asks for 10 items.
     */
    override fun requestPage() {
        if (!loading) lastPageToken = null
        val parser = this.parser!!
        val keyword = this.keyword
        val page = this.page
        val lastPageToken = this.lastPageToken
        val params = LinkedHashMap<String, Any?>()
        val status = parser.forumStatus
        if (status.isJsonSupport(parser.context)) {
            params["keywords"] = keyword
        } else {
            params["keywords"] = StringUtils.encode(keyword)
        }
        params["page"] = page
        params["perPage"] = 10
        if (status.isSearchIDEnabled && lastPageToken != null) {
            params["searchId"] = lastPageToken
        }
        subscribeSearch(applySchedulers(Observable.create(SearchCallOnSubscribe(parser, params), Emitter.BackpressureMode.BUFFER)
                .map(SearchResultMapper(parser))))
    }

    override fun showHistory() {
        showHistoryWithClear()
    }

    /**
     * Attaches the list handling to result and subscribes to it.
     */
    fun subscribeSearch(result: Observable<SearchResult>) {
        result.doOnNext(Action1 { o ->
            val allCount = o.totalCount
            //DIVIDE IT
            val pageSize = allCount / 20
            //THE REMAIN
            val remain = allCount % 20
            // The page count is the total divided by 20, rounded up, with a minimum of 1. For
            // example, totalCount 45 gives 2 with remainder 5, so 3 pages, and totalCount 0 gives
            // 1. When page equals that count, the list shows that there is nothing more.
            val hasNext = remain != 0
            val newPageSize = if (hasNext) pageSize + 1 else pageSize
            val finalPageSize = if (allCount < 20) 1 else newPageSize
            if (page == finalPageSize) listView.setNoMore(true)
        }).subscribe(object : Subscriber<SearchResult>() {
            override fun onCompleted() {}
            // With an empty list, an error tries fallbackSearch; otherwise its message is shown as
            // a toast. Either way loadingPage is cleared.
            override fun onError(e: Throwable) {
                if (adapter!!.items.size == 0) {
                    fallbackSearch(keyword)
                } else {
                    Toast.makeText(searchActivity, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
                loadingPage = false
            }

            override fun onNext(data: SearchResult) {
                showLoading()
                // A failure message with no topics shows the empty state and returns without
                // advancing page.
                if ("" != data.message && !data.success) {
                    if (data.topics == null || data.topics!!.size == 0) {
                        showEmptyState(R.drawable.empty_topic, data.message)
                        loadingPage = false
                        return
                    }
                }

                // A wait-time message resets lastKeyword, so the same keyword is not skipped as a
                // repeat next time.
                if (data.message.toString().startsWith("This forum requires that you wait")) {
                    lastKeyword = ""
                    Toast.makeText(searchActivity, data.message.toString(), Toast.LENGTH_SHORT).show()
                }

                adapter!!.apply {
                    // The adapter takes the current keyword before topics are appended.
                    this.keyword = this@SearchResultFragment.keyword
                    if (data.topics != null) {
                        items.addAll(data.topics!!)
                        notifyDataSetChanged()
                    }
                }

                // An empty list after the first page calls fallbackSearch.
                if (page == 1 && adapter!!.items.size == 0) {
                    fallbackSearch(keyword)
                }

                // page advances only after a result has been delivered.
                page++

                loadingPage = false
            }

        })
        // Records pagination use whenever page is above 1 at the time of subscribing.
        if (page > 1) {
            ForumUsageRecorder.record(forumStatus, "forum_search_pagination", true)
        }

    }

    /**
     * Turns on history delete mode and rebuilds the list as stored history, then the
     * type_clear_history marker, then the current non-String rows. Old String rows are removed
     * first, so history is not repeated. This happens only when the r_2.l0 check on the history
     * passes.
     */
    fun showHistoryWithClear() {
        showLoading()
        adapter!!.apply {
            val searchHistory = searchActivity!!.getSearchHistory()
            historyDeleteMode = true
            if (kotlin.jvm.internal.r_2.l0(searchHistory)) {
                val thisItems = this.items
                val iter = thisItems.iterator()
                while (iter.hasNext()) {
                    if (iter.next() is String) {
                        iter.remove()
                    }
                }

                val allItems = ArrayList<Any>()
                allItems.addAll(searchHistory)
                allItems.add("type_clear_history")
                allItems.addAll(thisItems)

                thisItems.clear()
                thisItems.addAll(allItems)

                notifyDataSetChanged()
            }
        }
    }


    /**
     * For topic events, an update removes the topic on SMF forums, and a change removes it on SMF
     * forums or when event is 2. The list is refreshed in every case.
     */
    override fun onEvent(appEvent: AppEvent2) {
        if (TopicEventHandler.isTopicEvent(appEvent.eventName)) {
            TopicEventHandler.handle(appEvent, adapter!!.items, object : TopicEventHandler.TopicEventListener {
                override fun onTopicUpdate(update: Topic): Boolean {
                    if (forumStatus!!.isSMF) {
                        adapter!!.items.remove(update)
                    }
                    adapter!!.notifyDataSetChanged()
                    return true
                }

                override fun onTopicChange(event: Int, changed: Topic) {
                    if (forumStatus!!.isSMF || event == 2) {
                        adapter!!.items.remove(changed)
                    }
                    adapter!!.notifyDataSetChanged()

                }

                override fun onDataChange() {
                    adapter!!.notifyDataSetChanged()
                }

            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing lastKeyword makes the next searchByType with the same keyword search again
        // instead of returning early.
        lastKeyword = ""
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun newInstance(flag: Int, keyword: String?, melvodexForumId: String?): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.searchType = flag
            ArrayList<Any>()
            fragment.title = keyword
            fragment.forumId = melvodexForumId
            return fragment
        }
    }
}
