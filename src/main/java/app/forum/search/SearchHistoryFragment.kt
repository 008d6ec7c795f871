/*
 * Shows a forum search screen's history list and its non-topic results in one expandable list, all
 * held in the adapter's items list. onActivityCreated must run first: it sets searchActivity,
 * forumStatus, sytariaHandler and adapter, and the other methods read several of these with !!. It
 * then shows history right away. History rows are Strings kept at the front of items, and
 * showSearchHistory adds the type_clear_history marker string after them. performSearch trims the
 * list back to its leading Strings and subscribes an Observable built from SearchSubscribe on the
 * io scheduler, which delivers to PostClickListener on the main thread.
 */
package app.forum.search

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import app.forum.ViewIndexListener
import app.util.StringUtils
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList

/**
 *
 * 论坛搜索中的搜索历史与子论坛结果
 *
 */
class SearchHistoryFragment : BaseListFragment() {
    /**
     * Set in onActivityCreated from the hosting activity, which supplies the stored history,
     * keyword searches and history removal.
     */
    var searchActivity: ForumSearchActivity? = null
    var forumStatus: ForumStatus? = null
    /**
     * Created in onActivityCreated. Every method here edits its items list and then calls
     * notifyDataSetChanged.
     */
    var adapter: ExpandableSearchAdapter? = null


    /**
     * Opens Sytaria rows tapped in the list; built in onActivityCreated with the activity and
     * forumStatus.
     */
    var sytariaHandler: ForumListHelper? = null

    override fun onSearchStart() {
    }

    /**
     * Turns history delete mode off and replaces the whole list with items. The list is changed
     * only when the kotlin.jvm.internal.r_2.l0 check on items passes.
     */
    override fun showResults(items: ArrayList<Any>) {
        showLoading()
        adapter!!.apply {
            historyDeleteMode = false
            if (kotlin.jvm.internal.r_2.l0(items)) {
                this.items.clear()
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }

    override fun clearResults() {
        adapter!!.apply {
            items.clear()
            notifyDataSetChanged()
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Removes the row at pos only if pos is in range and that row is a String. If exactly one
     * String row is left, it is dropped as well. For example, ["a", "type_clear_history"] with pos
     * 0 ends up empty.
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
     * An empty q shows history instead. The same keyword as last time only reacts to a mode change
     * or to an empty list. A new keyword is recorded, the list is trimmed or cleared, and a new
     * request starts.
     */
    override fun performSearch(q: String, isChangeMode: Boolean) {
        keyword = q
        if (StringUtils.isEmpty(q)) {
            showSearchHistory()
            return
        }
        // For a repeated keyword no new request is made; if the list is empty, fallbackSearch is
        // tried instead.
        if (keyword == lastKeyword) {
            if (isChangeMode) {
                adapter!!.clearHistoryItems()
            }
            if (adapter!!.items.size == 0) {
                fallbackSearch(q)
            }
        } else {
            // Recorded before the request, so a later call with the same q takes the branch above.
            lastKeyword = keyword
            refresh = isChangeMode
            loading = false
            showLoading()
            listView.setFootViewVisible(true)
            // refresh, taken from isChangeMode, clears everything. Otherwise only the leading
            // history rows stay, and any new rows are added after them.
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
                        // Keeps only the leading run of Strings and stops at the first other row.
                        // For example, ["a", "b", Sytaria, "c"] becomes ["a", "b"].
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

            // BUFFER keeps emissions the subscriber has not yet taken. SearchSubscribe runs on an
            // io thread and PostClickListener receives on the main thread.
            Observable.create(SearchSubscribe(this), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PostClickListener(this))
        }

    }

    /**
     * 没有搜索内容则显示搜索历史
     */
    fun showSearchHistory() {
        // Turns history delete mode on and replaces the list with the stored history followed by
        // the type_clear_history marker string. The list changes only when the r_2.l0 check on the
        // history passes.
        showLoading()
        adapter!!.apply {
            val searchHistory = searchActivity!!.getSearchHistory()
            historyDeleteMode = true

            if (kotlin.jvm.internal.r_2.l0(searchHistory)) {
                items.clear()
                items.addAll(searchHistory)
                items.add("type_clear_history")
                notifyDataSetChanged()
            }
        }
        adapter!!.notifyDataSetChanged()
    }


    /**
     * Pull-to-refresh is disabled, the adapter is wrapped by the expandable item manager before it
     * reaches the list, and history is shown last, once the list has its layout manager and
     * decoration.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchActivity = getActivity() as ForumSearchActivity?
        forumStatus = searchActivity!!.forumStatus
        swipeRefreshLayout?.apply {
            isEnabled = false
        }

        val expandableItemManager = RecyclerViewExpandableItemManager(null)
        sytariaHandler = ForumListHelper(searchActivity!!, forumStatus)
        // The click listener acts on the group view type. Type 2 opens the row as a Sytaria and
        // logs the click. Type 0 clears both stored and listed history. Type 1 searches the row's
        // String again and flags the activity that the search came from history. The second
        // listener removes stored history at the tapped position.
        adapter = ExpandableSearchAdapter(searchActivity, searchActivity!!.forumStatus, ViewIndexListener { position, v ->
            if (adapter!!.getGroupItemViewType(position) == 2) {
                sytariaHandler!!.openSytaria(adapter!!.items[position] as Sytaria)
                MelvodexTracker.getInstance().logEventWithValue("Forum Search: Search Result Click", "Type",
                        "Sytaria")
            } else if (adapter!!.getGroupItemViewType(position) == 0) {
                searchActivity!!.clearSearchHistory()

                adapter!!.clearHistoryItems()
                adapter!!.notifyDataSetChanged()
            } else if (adapter!!.getGroupItemViewType(position) == 1) {
                val history = adapter!!.items[position] as String
                searchActivity!!.searchByKeyword(history)
                ForumSearchActivity.searchFromHistory = true
            }
        }, ViewIndexListener { position, v -> searchActivity!!.removeSearchHistory(position) })

        // The list receives the manager's wrapped adapter rather than adapter itself.
        listView.adapter = expandableItemManager.createWrappedAdapter(adapter!!)

        val layoutManager = LinearLayoutManager(searchActivity, RecyclerView.VERTICAL, false)
        listView.layoutManager = layoutManager
        listView.addItemDecoration(SearchItemDecoration())


        showSearchHistory()
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }

}
