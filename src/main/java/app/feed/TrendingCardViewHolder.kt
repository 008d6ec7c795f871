/*
 * Shows one gallery card in a feed: a header with title, optional subtitle and forum icon, above a
 * nested grid of topics driven by a TopicFeedAdapter. The constructor finds the views and wires
 * click listeners that receive this holder. It starts with the grid hidden and a placeholder
 * visible. bindData fills the header from either a ForumListResult or a FeedRecommendDataModel,
 * then moves the new list into the adapter through a DiffUtil result. The orientation field
 * carries state between binds, so a rotation is passed to the diff callback as a flag.
 */
package app.feed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.BatchingListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import forum.model.ForumListResult
import app.decoration.CardItemDecoration
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM
import app.feed.card.TopicFeedAdapter
import app.cache.RecycledViewPoolCache
import compat.ColorResources
import app.util.DateConverter
import app.util.DensityUtils
import app.util.ErrorLogger
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R

/**
 * The listener and callback arguments are only handed to the click listeners and adapter built in
 * init. adapterListener must be non-null and the view's context must be an Activity, or init
 * throws.
 */
class TrendingCardViewHolder(
    view: View,
    @JvmField val forumStatus: ForumStatus?,
    actionReceiver: CardListOwner.CardActionReceiver?,
    headerClickListener: CardListOwner.HeaderClickListener?,
    adapterListener: CardListOwner.AdapterListener?,
    moreActionCallback: CardListOwner.MoreActionCallback?,
) : RecyclerView.ViewHolder(view) {

    /**
     * Both action names stay null until the first bindData, which sets the gallery actions on
     * every bind.
     */
    @JvmField
    var moreAction: CardActionName? = null
    @JvmField
    var seeMoreAction: CardActionName? = null

    @JvmField
    val titleView: TextView = view.findViewById<TextView>(R.id.google_trending_group_title)
    @JvmField
    val moreActionView: View =
        view.findViewById<View>(R.id.google_trending_group_moreaction_icon)
    @JvmField
    val recyclerView: RecyclerView =
        view.findViewById<RecyclerView>(R.id.layout_recommend_card_view_recyclerview)
    @JvmField
    val selectAllButton: TextView =
        view.findViewById<TextView>(R.id.layout_recommend_card_view_selectall_btn)
    @JvmField
    val forumIconView: ImageView = view.findViewById<ImageView>(R.id.forum_icon)
    @JvmField
    val cardTitleView: View = view.findViewById<View>(R.id.feed_card_title)
    @JvmField
    val subTitleView: TextView = view.findViewById<TextView>(R.id.trending_title_sub_title)
    @JvmField
    val dividerView: View =
        view.findViewById<View>(R.id.google_trending_group_divider)

    @JvmField
    val blankView: View =
        view.findViewById<View>(R.id.layout_recommend_card_view_blankview)
    @JvmField
    val placeholderView: View = view.findViewById<View>(R.id.placeholder_card)
    @JvmField
    val adapter: TopicFeedAdapter

    /**
     * Orientation at creation or at the last bind. bindData compares it with the current
     * orientation.
     */
    @JvmField
    var orientation: Int = view.context.resources.configuration.orientation

    init {
        this.moreActionView.visibility = View.VISIBLE
        // Title text is dark on light themes and white otherwise; bindData does not change this
        // colour.
        this.titleView.setTextColor(
            if (ThemeUtils.isLightTheme(view.context)) ColorResources.getColor(
                view.context,
                R.color.text_black_3b
            ) else ColorResources.getColor(view.context, R.color.all_white)
        )

        this.selectAllButton.setText(R.string.view_all)
        this.recyclerView.setPadding(
            DensityUtils.getDimensionPixelSize(
                view.context,
                R.dimen.gallery_card_padding_start
            ),
            DensityUtils.getDimensionPixelSize(view.context, R.dimen.gallery_card_padding_top),
            DensityUtils.getDimensionPixelSize(view.context, R.dimen.gallery_card_padding_end),
            DensityUtils.getDimensionPixelSize(view.context, R.dimen.gallery_card_padding_start)
        )

        // Each listener is given this holder, whose action fields bindData sets.
        this.selectAllButton.setOnClickListener(
            CardActionClickListener(
                this,
                actionReceiver
            )
        )
        this.moreActionView.setOnClickListener(MoreActionClickListener(this, moreActionCallback))
        this.forumIconView.setOnClickListener(ForumIconClickListener(this, headerClickListener))

        // Until bindData finds data, the card shows only the placeholder in place of the grid.
        view.findViewById<View>(R.id.topPadding).visibility = View.GONE
        view.findViewById<View>(R.id.bottomPadding).visibility = View.GONE
        this.recyclerView.visibility = View.GONE
        this.blankView.visibility = View.GONE
        this.placeholderView.visibility = View.VISIBLE

        // With a forum status, the subtitle and forum icon are hidden; without one, both are
        // shown.
        if (this.forumStatus != null) {
            this.subTitleView.visibility = View.GONE
            this.forumIconView.visibility = View.GONE
        } else {
            this.subTitleView.visibility = View.VISIBLE
            this.forumIconView.visibility = View.VISIBLE
        }

        val linearLayoutManager = LinearLayoutManager(view.context)
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.initialPrefetchItemCount = 5

        this.recyclerView.setLayoutManager(linearLayoutManager)

        // Without a forum, the grid takes views from a shared pool; with one, it uses the pool
        // returned for that forum's id.
        if (this.forumStatus == null) {
            this.recyclerView.setRecycledViewPool(RecycledViewPoolCache.sharedPool)
        } else {
            this.recyclerView.setRecycledViewPool(RecycledViewPoolCache.poolFor(this.forumStatus.id))
        }

        // The grid lays items out in FeedGalleryVM.COLUMNS vertical columns and does not take part
        // in nested scrolling.
        val layoutManager: RecyclerView.LayoutManager = StaggeredGridLayoutManager(FeedGalleryVM.COLUMNS, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.requestLayout()
        this.recyclerView.setLayoutManager(layoutManager)
        this.recyclerView.setNestedScrollingEnabled(false)
        // The decoration is added only when none is present, so spacing is never doubled.
        if (this.recyclerView.getItemDecorationCount() <= 0) {
            this.recyclerView.addItemDecoration(CardItemDecoration(view.context))
        }

        val activity = view.context as Activity

        // Created once per holder and reused across binds; bindData changes only its forum status
        // and items.
        this.adapter = TopicFeedAdapter(activity, this.forumStatus, adapterListener!!)
        this.recyclerView.setAdapter(this.adapter)
    }

    /**
     * Accepts a ForumListResult or a FeedRecommendDataModel. Any other object, or null, leaves the
     * header as it was and dataList null.
     */
    fun bindData(obj: Any?) {
        val view: View = itemView
        val context = view.context

        ThemeUtils2.setTextColorForTheme(context, this.selectAllButton)
        view.findViewById<View>(R.id.divider_above_view_all_btn).visibility =
            View.VISIBLE

        var flag = false
        // flag is true only on the first bind after a rotation, for example when the holder was
        // created in portrait and is rebound in landscape. Storing the new value makes the next
        // bind false again.
        if (orientation != view.context.resources.configuration.orientation) {
            flag = true
        }
        if (flag) {
            orientation = view.context.resources.configuration.orientation
        }

        moreAction =
            CardActionName.TrendingCard_Feed_ForumFeed_Gallery_MoreAction
        seeMoreAction =
            CardActionName.TrendingCard_Feed_ForumFeed_Gallery_SeeMoreAction

        var dataList: List<*>? = null

        val isForumListResult = obj is ForumListResult<*>

        if (isForumListResult) {
            val forumListResult = (obj as ForumListResult<*>)
            // A forum list result sets the gallery title and hides the forum icon, leaving the
            // subtitle as init set it.
            dataList = forumListResult.data as List<*>?

            titleView.setText(view.context.getString(R.string.upper_gallery))
            forumIconView.visibility = View.GONE
        } else if (obj is FeedRecommendDataModel) {
            val feedRecommendDataModel = obj
            dataList = feedRecommendDataModel.dataList

            titleView.setText(feedRecommendDataModel.forumName)

            // Current time in seconds, as a string, so it goes through the same
            // DateConverter.formatDate as the model's start and end times.
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            val realTimeStamp = DateConverter.formatDate(timeStamp)
            var startTime =
                DateConverter.formatDate(feedRecommendDataModel.startTime)
            var endTime = DateConverter.formatDate(feedRecommendDataModel.endTime)

            // If start and end both format to today's date, the subtitle shows "today". Different
            // dates show startTime to endTime, and equal past dates show that one date.
            if (realTimeStamp == endTime && realTimeStamp == startTime) {
                startTime = view.context.getString(R.string.today)
            } else if (startTime != endTime) {
                startTime = view.context.getString(R.string.time_to_time, startTime, endTime)
            }
            subTitleView.setText(view.context.getString(R.string.upper_gallery_more, startTime))

            if (!feedRecommendDataModel.flogo.contains("drawable://")) {
                val resId = ThemeUtils2.pickByTheme(
                    view.context,
                    R.drawable.melvodex_icon_gray,
                    R.drawable.melvodex_icon_gray_dark
                )
                kotlin.jvm.internal.j_2.k(
                    feedRecommendDataModel.forumName,
                    feedRecommendDataModel.flogo,
                    forumIconView,
                    resId as Int
                )
            } else {
                forumIconView.setImageResource(R.drawable.melvodex_trending)
            }
        }

        // The adapter gets this holder's forum status on every bind.
        adapter.forumStatus = forumStatus

        // The branch depends on r_2.l0(dataList). The first branch shows the grid and View all
        // button and replaces the items; the second restores the placeholder.
        if (kotlin.jvm.internal.r_2.l0(dataList)) {
            ErrorLogger.log("-----------------bind data start to bind " + titleView.text + " data are " + dataList.toString())
            recyclerView.visibility = View.VISIBLE
            placeholderView.visibility = View.GONE
            selectAllButton.visibility = View.VISIBLE
            // The diff must be computed against the old items before they are replaced. The
            // updates are then dispatched to the adapter below.
            val callback =
                SubscriptionDiffCallback(adapter.getItems(), dataList, flag)
            val calculateDiff = DiffUtil.calculateDiff(callback)
            adapter.getItems().clear()
            // addItems does not notify the adapter; the diff dispatch below does. dataList must be
            // an ArrayList at runtime, or this cast throws.
            adapter.addItems(dataList as ArrayList<Any>)
            // The batching wrapper merges neighbouring events of the same kind. dispatchLastEvent
            // must run after the dispatch, or the final batch is never sent.
            val listUpdateCallback = AdapterListUpdateCallback(adapter)
            // AdapterListUpdateCallback is not a BatchingListUpdateCallback, so the check always
            // builds a new batching wrapper around it.
            val batchingCallback =
                (if ((listUpdateCallback as Any) is BatchingListUpdateCallback) (listUpdateCallback as Any) as BatchingListUpdateCallback else BatchingListUpdateCallback(
                    listUpdateCallback
                ))

            calculateDiff.dispatchUpdatesTo(batchingCallback)
            batchingCallback.dispatchLastEvent()

            ErrorLogger.log("-----------------bind data diff  " + adapter.hashCode() + " recycler is " + recyclerView.hashCode() + titleView.getText() + " data are " + dataList.toString())
        } else {
            ErrorLogger.log("-----------------bind data empty data " + titleView.getText())
            // blankView is also hidden, so the card shows only its header and the placeholder.
            recyclerView.visibility = View.GONE
            selectAllButton.visibility = View.GONE
            placeholderView.visibility = View.VISIBLE
            blankView.visibility = View.GONE
        }
    }
}
