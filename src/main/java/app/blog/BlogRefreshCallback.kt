/*
 * Handles the result of a blog feed refresh by resetting the adapter's loading state and
 * rebuilding its item list. It clears everything, lets the adapter re-add the sign-in card, and
 * then either adds a recommended-forums marker with its forum list or shows an empty message.
 */
package app.blog

import app.api.FeedParser
import app.feed.FeedPage
import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2

/**
 * Works directly on the fragment's loading flag, refresh layout and adapter, so it must be called
 * on the thread that owns those views.
 */
class BlogRefreshCallback(val blogFragment: BlogFragment) : FeedParser.FeedListener {
    override fun onFeedLoaded(result: FeedPage?) {
        blogFragment.loading = false
        blogFragment.swipeRefreshLayout.setRefreshing(false)
        blogFragment.blogListAdapter.removeMelvodexLoading()
        blogFragment.blogListAdapter.removeFullScreenLoading()
        // The list is cleared first, so the sign-in card check in refreshSignInCard sees an empty
        // list and can add the card again.
        blogFragment.blogListAdapter.getItems().clear()
        blogFragment.blogListAdapter.refreshSignInCard()

        // The marker Topic, not the forums themselves, goes into the item list. Its feedType makes
        // getItemViewType return 3.
        if (result != null && !r_2.U(result.recommendForums)) {
            val topic = Topic()
            topic.feedType = "recommend_forums"
            blogFragment.blogListAdapter.getItems().add(topic)
            val adapter = blogFragment.blogListAdapter
            val forums = result.recommendForums
            if (!r_2.U(forums)) {
                // The shared list is reused and replaced in place, so the adapter holds only this
                // refresh's forums.
                if (adapter.recommendedForums == null) {
                    adapter.recommendedForums = ArrayList()
                }
                adapter.recommendedForums!!.clear()
                if (adapter.recommendedForums == null) {
                    adapter.recommendedForums = ArrayList()
                }
                adapter.recommendedForums!!.addAll(forums)
            }
        } else {
            // The empty message is skipped when the sign-in card is already showing.
            if (!blogFragment.blogListAdapter.getItems().contains(BlogListAdapter.VIEW_TYPE_SIGN_IN_CARD)) {
                blogFragment.blogListAdapter.showEmptyMessage("page_blog_tag")
            }
        }

        // Redraws the list, including when refreshSignInCard returned early without notifying.
        blogFragment.blogListAdapter.notifyDataSetChanged()
    }
}
