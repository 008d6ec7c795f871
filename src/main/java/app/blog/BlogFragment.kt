/*
 * Shows a forum's blog as a pull-to-refresh list. onCreateView builds the adapter from the host
 * activity's forum status, shows a full-screen loader and starts the first load. refresh sends one
 * GET for the first page, guarded by the loading flag. PageHandler reads the one JSON reply both
 * as a feed page and as trending/blog items.
 */
package app.blog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.FeedParser
import app.api.TrendingFeedParser
import app.base.BaseFragment
import app.feed.FeedPage
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import org.json.JSONObject

/**
 * A forum's blog on the forum's screen: its posts (service path api/blog/list of the forum), the
 * list rebuilt by BlogRefreshCallback on each load and pull to refresh. A card opens its post.
 */
class BlogFragment : BaseFragment(), BlogListAdapter.BlogListAdapterListener {
    /**
     * While true, refresh returns at once, so pulling during a load sends no second request.
     */
    var loading = false
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var blogListAdapter: BlogListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_fragment_refresh_recycler, container, false)
        // The host must be a SlidingMenuActivity, or the cast throws. Its forumStatus feeds both
        // the adapter and the request URL.
        val activity = requireActivity() as SlidingMenuActivity
        blogListAdapter = BlogListAdapter(activity, activity.forumStatus, this)
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout)
        swipeRefreshLayout.setOnRefreshListener { refresh() }
        val list: RecyclerView = view.findViewById(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = blogListAdapter
        blogListAdapter.addFullScreenLoading()
        refresh()
        return view
    }

    fun refresh() {
        if (loading) return
        loading = true
        // Always asks for page 1 with 20 posts, so every refresh reloads only the first page.
        val url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/blog/list", true, true, true) +
                "&fid=" + blogListAdapter.forumStatus!!.id + "&page=1&per_page=20"
        OkTkAjaxAction(requireContext()).get(url, PageHandler(FeedParser(requireActivity()), TrendingFeedParser(requireActivity())))
    }

    /** The page for BlogRefreshCallback, and its posts appended after the rebuild. */
    inner class PageHandler(val parser: FeedParser, val blogParser: TrendingFeedParser) : AjaxHandler.ResponseHandler() {
        override fun parseResponse(data: Any?): Any? {
            // A non-JSON reply yields null. Otherwise the same object is parsed as feed page 1 and
            // as the blog items, and a missing item list becomes an empty one.
            val json = data as? JSONObject ?: return null
            return Pair(parser.parseFeed(json, 1), ArrayList<Any>(blogParser.parseTrendingAndBlogs(json)?.items ?: emptyList()))
        }

        override fun onSuccess(data: Any?) {
            // A reply that arrives once the fragment is no longer added is dropped.
            if (!isAdded) return
            // A null result from a non-JSON reply still reaches onFeedLoaded, as a null page.
            val result = data as Pair<FeedPage?, ArrayList<Any>>?
            BlogRefreshCallback(this@BlogFragment).onFeedLoaded(result?.first)
            if (!result?.second.isNullOrEmpty()) {
                // the posts replace the "no blog posts" row that the rebuild shows without
                // recommended forums
                blogListAdapter.emptyItem?.let { blogListAdapter.getItems().remove(it) }
                // The result is non-null here, since the check above passes only when the item
                // list is non-empty.
                blogListAdapter.appendTopics(result!!.second)
                blogListAdapter.notifyDataSetChanged()
            }
        }
    }
}
