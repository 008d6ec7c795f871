/*
 * Base of the forum search screen's result lists. onActivityCreated takes the ForumSearchActivity,
 * its ForumStatus and a TopicsRequestBuilder, sets up the list, and then runs performSearch with
 * title. performSearch starts again at page 1 and hands off to the subclass's searchByType.
 * advancedSearch builds the request from keyword, page and the activity's sytariaId and runs it
 * off the main thread. loadingPage is set before each request, and the scroll listener asks for
 * another page only while it is false.
 */
package app.forum.search

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.SearchResult
import app.util.StringUtils
import com.melvodex.base.forum.ForumStatus
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.syledor.tapatalkpro.util.AdvancesearchContrast
import forum.actions.TopicsRequestBuilder
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.LinkedHashMap

/**
 * The topics that the forum's search finds for a keyword (title, set by newInstance), of the kind
 * that searchType names; the list asks for the next page (requestPage) when scrolled to its end.
 */
abstract class BaseResultFragment : BaseListFragment(), TopicCardActionListener {
    /**
     * Set in onActivityCreated; reading it before then throws.
     */
    lateinit var searchActivity: ForumSearchActivity
    lateinit var forumStatus: ForumStatus
    var parser: TopicsRequestBuilder? = null
    var searchType = 0
    var title: String? = null
    var forumId: String? = null
    /** The page the next request asks for, from 1. */
    var page = 1
    var lastPageToken: String? = null
    var loadingPage = false

    abstract fun searchByType(type: Int)

    abstract fun createAdapter(): RecyclerView.Adapter<*>?

    abstract fun requestPage()

    abstract fun showHistory()

    /**
     * isChangeMode becomes refresh, so the first search, started from onActivityCreated with true,
     * replaces the rows. Each new keyword then goes back to page 1 and marks a load as running
     * before the subclass sends it.
     */
    override fun performSearch(q: String, isChangeMode: Boolean) {
        keyword = q
        refresh = isChangeMode
        page = 1
        loadingPage = true
        searchByType(searchType)
    }

    /** The forum's search for the keyword's topics, in the sub-forum the screen searches in. */
    fun advancedSearch(contrast: AdvancesearchContrast): Observable<SearchResult> {
        // parser is set in onActivityCreated, so calling this earlier throws.
        val parser = this.parser!!
        val params = LinkedHashMap<String, Any?>()
        params["keywords"] = StringUtils.encode(keyword)
        // Both flags are sent as the numbers 1 or 0.
        params["titleonly"] = if (contrast.TITLEONLY) 1 else 0
        params["showposts"] = if (contrast.SHOWPOSTS) 1 else 0
        params["page"] = page
        // Each request asks for a fixed 20 rows.
        params["perpage"] = 20
        val sytariaId = searchActivity.sytariaId
        // With no sub-forum id, the forumid parameter is left out and the search is not limited to
        // a sub-forum.
        if (!StringUtils.isEmpty(sytariaId)) {
            params["forumid"] = sytariaId
        }
        return applySchedulers(Observable.create(SearchCallOnSubscribe(parser, params), Emitter.BackpressureMode.BUFFER)
                .map(SearchResultMapper(parser)))
    }

    fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
        // The request runs on an IO thread and its results arrive on the main thread;
        // bindToLifecycle ends the subscription with the fragment's lifecycle.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
    }

    fun showEmptyState(iconRes: Int, message: String?) {
        showEmptyText(iconRes, message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchActivity = activity as ForumSearchActivity
        forumStatus = searchActivity.forumStatus
        parser = TopicsRequestBuilder(searchActivity, forumStatus)
        // Pull-to-refresh is off for result lists.
        refreshLayout.isEnabled = false
        listView.layoutManager = LinearLayoutManager(searchActivity, RecyclerView.VERTICAL, false)
        listView.adapter = createAdapter()
        listView.addItemDecoration(SearchItemDecoration())
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only once page is above 1, while no page is loading, while loading more is
                // enabled on the list, and when canScrollVertically(1) is false, meaning the list
                // cannot scroll further down.
                if (!loadingPage && page > 1 && listView.loadingMoreEnabled && !recyclerView.canScrollVertically(1)) {
                    loadingPage = true
                    requestPage()
                }
            }
        })
        // A null title searches with an empty keyword.
        performSearch(title ?: "", true)
    }
}
