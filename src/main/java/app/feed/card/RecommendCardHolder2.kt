/*
 * Holds a feed card whose body is a nested RecyclerView with its own TopicFeedAdapter. The
 * constructor styles the header and wires the view-all, more-action and forum-icon clicks to the
 * given callbacks. It leaves the card in its empty state, with the placeholder showing and the
 * list hidden. bindData then either reveals the list and applies a diff between the adapter's
 * current items and the new data, or returns to the empty state.
 */
package app.feed.card

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.BatchingListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.cache.RecycledViewPoolCache
import compat.ColorResources
import app.feed.CardListOwner.AdapterListener
import app.feed.CardListOwner.CardActionReceiver
import app.feed.CardListOwner.HeaderClickListener
import app.feed.CardListOwner.MoreActionCallback
import app.feed.SubscriptionDiffCallback
import app.util.ErrorLogger
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

class RecommendCardHolder2(view: View, val forumStatus: ForumStatus?, cardActionReceiver: CardActionReceiver, headerClickListener: HeaderClickListener,
                           adapterListener: AdapterListener, moreActionCallback: MoreActionCallback) : RecyclerView.ViewHolder(view) {
    val cardTitle: View = view.findViewById(R.id.feed_card_title)
    val adapter: TopicFeedAdapter
    val titleView: TextView = view.findViewById(R.id.google_trending_group_title)
    val moreActionIcon: View = view.findViewById(R.id.google_trending_group_moreaction_icon)
    val recommendList: RecyclerView = view.findViewById(R.id.layout_recommend_card_view_recyclerview)
    val placeholderView: View = view.findViewById(R.id.placeholder_card)
    val selectAllButton: TextView = view.findViewById(R.id.layout_recommend_card_view_selectall_btn)
    val forumIcon: ImageView = view.findViewById(R.id.forum_icon)
    val subTitleView: TextView = view.findViewById(R.id.trending_title_sub_title)
    val divider: View = view.findViewById(R.id.google_trending_group_divider)
    val blankView: View = view.findViewById(R.id.layout_recommend_card_view_blankview)

    var viewAllAction: CardActionName? = null
    var headerAction: CardActionName? = null
    var moreAction: CardActionName? = null

    init {
        // The context must be an Activity; the cast throws otherwise, and the Activity is handed
        // to TopicFeedAdapter below.
        val context: Activity = view.context as Activity
        val orientation = view.context.resources.configuration.orientation

        moreActionIcon.visibility = View.VISIBLE

        // black 3b for light mode while white for dark mode
        titleView.setTextColor(if (ThemeUtils.isLightTheme(view.context))
            ColorResources.getColor(view.context, R.color.text_black_3b)
        else
            ColorResources.getColor(view.context, R.color.all_white))

        // view all button
        ThemeUtils2.setTextColorForTheme(view.context, selectAllButton)
        selectAllButton.setText(R.string.view_all)
        selectAllButton.setOnClickListener(ItemActionClickListener(this, cardActionReceiver))

        // more action icon and forum icon
        moreActionIcon.setOnClickListener(MoreActionClickListener(this, moreActionCallback))
        forumIcon.setOnClickListener(PositionClickListener(this, headerClickListener))

        view.findViewById<View>(R.id.topPadding).visibility = View.GONE
        view.findViewById<View>(R.id.bottomPadding).visibility = View.GONE
        recommendList.visibility = View.GONE
        blankView.visibility = View.GONE
        placeholderView.visibility = View.VISIBLE

        // A card tied to a forum omits the forum subtitle and icon; a card without one shows them.
        if (forumStatus != null) {
            subTitleView.visibility = View.GONE
            forumIcon.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            forumIcon.visibility = View.VISIBLE
        }

        val linearLayoutManager = LinearLayoutManager(view.context)
        // Items are laid out anchored to the bottom of the list; the prefetch of 5 items applies
        // when this list is nested in another RecyclerView's layout.
        linearLayoutManager.stackFromEnd = true
        recommendList.layoutManager = linearLayoutManager
        linearLayoutManager.initialPrefetchItemCount = 5

        // separate recycled view pool for each forum
        if (forumStatus == null){
            recommendList.setRecycledViewPool(RecycledViewPoolCache.sharedPool)
        }else{
            recommendList.setRecycledViewPool(RecycledViewPoolCache.poolFor(forumStatus.id))
        }
        // The inner list does not take part in nested scrolling with its parent.
        recommendList.isNestedScrollingEnabled = false
        adapter = TopicFeedAdapter(context, forumStatus, adapterListener)
        recommendList.adapter = adapter
    }

    fun bindData(data: List<Any>, status: ForumStatus?, feedAdapter: TopicFeedAdapter) {
        // Status is assigned before the emptiness check, so it changes even when the card goes
        // back to the placeholder.
        feedAdapter.forumStatus = status

        // bind when there is data, else show the placeholder
        if (r_2.l0(data)) {
            ErrorLogger.log("-----------------bind data start to bind ${titleView.text} data are ${data.toString()}")
            recommendList.visibility = View.VISIBLE
            placeholderView.visibility = View.GONE
            selectAllButton.visibility = View.VISIBLE
            // The diff must be computed before the items are cleared below, since calculateDiff
            // compares the adapter's list as it is at this moment with data.
            val result = DiffUtil.calculateDiff(SubscriptionDiffCallback(feedAdapter.items, data, false))

            // update data to list
            feedAdapter.items!!.clear()
            feedAdapter.addItems(data as ArrayList<Any>)

            // update list to UI
            val updateCallback: ListUpdateCallback = AdapterListUpdateCallback(feedAdapter)
            // Batching merges consecutive updates of one kind; for example, inserts at 0, 1 and 2
            // reach the adapter as one range insert of 3. dispatchLastEvent sends the pending
            // batch, which would otherwise never be delivered.
            val batchingCallback = if (updateCallback is BatchingListUpdateCallback) {
                updateCallback
            } else {
                BatchingListUpdateCallback(updateCallback)
            }
            result.dispatchUpdatesTo(batchingCallback)
            batchingCallback.dispatchLastEvent()

            ErrorLogger.log("-----------------bind data diff  ${feedAdapter.hashCode()} recycler is ${recommendList.hashCode()}${titleView.text} data are ${data.toString()}")
        } else {
            // The adapter's items are kept, so a later non-empty bind diffs against them rather
            // than against an empty list.
            ErrorLogger.log("-----------------bind data empty data ${titleView.text}")
            recommendList.visibility = View.GONE
            selectAllButton.visibility = View.GONE
            placeholderView.visibility = View.VISIBLE
            blankView.visibility = View.GONE
        }
    }
}
