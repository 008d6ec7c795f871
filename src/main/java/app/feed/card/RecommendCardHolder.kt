/*
 * Holds the explore recommendation card: init styles the header once, and the list stays hidden
 * behind a placeholder until bindData receives interest tags. Each bindData call installs a fresh
 * TopicFeedAdapter and grid layout, diffs the new tags against that adapter's starting items and
 * dispatches the changes. It then forces the header into its explore form. The forumStatus given
 * at construction picks the recycled view pool and whether the subtitle and forum icon start
 * visible.
 */
package app.feed.card

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import compat.ColorResources
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.view.GridSpacingDecoration
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import app.cache.RecycledViewPoolCache
import app.feed.CardListOwner.CardActionReceiver
import app.feed.CardListOwner.HeaderClickListener
import app.feed.CardListOwner.MoreActionCallback
import app.feed.SubscriptionDiffCallback
import app.util.DensityUtils
import app.util.ErrorLogger
import app.util.ThemeUtils
import app.util.ThemeUtils2
import java.util.Locale
import kotlin.jvm.internal.r_2

class RecommendCardHolder(
    view: View,
    val forumStatus: ForumStatus?,
    cardActionReceiver: CardActionReceiver,
    headerClickListener: HeaderClickListener,
    val listener: CardActionListener,
    moreActionCallback: MoreActionCallback
) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.google_trending_group_title)
    val moreAction: View = view.findViewById<View>(R.id.google_trending_group_moreaction_icon)
    val recyclerView: RecyclerView = view.findViewById(R.id.layout_recommend_card_view_recyclerview)
    val selectAllButton: TextView = view.findViewById(R.id.layout_recommend_card_view_selectall_btn)
    val forumIcon: ImageView = view.findViewById(R.id.forum_icon)
    val subtitle: TextView = view.findViewById(R.id.trending_title_sub_title)
    val blankView: View = view.findViewById(R.id.layout_recommend_card_view_blankview)
    val placeholderCard: View = view.findViewById(R.id.placeholder_card)

    companion object {
        const val ITEM_TYPE = 0
    }

    init {
        moreAction.visibility = View.VISIBLE
        // Title colour follows the theme: dark text on light themes, white otherwise.
        title.setTextColor(
            if (ThemeUtils.isLightTheme(itemView.context)) ColorResources.getColor(itemView.context, R.color.text_black_3b) else ColorResources.getColor(itemView.context,
                R.color.all_white
            )
        )
        selectAllButton.setText(R.string.view_all)
        // The select-all and more clicks only check the holder.
        selectAllButton.setOnClickListener { }
        moreAction.setOnClickListener { }
        // Reports the holder's adapter position at click time, not at bind time.
        forumIcon.setOnClickListener { headerClickListener.onHeaderClick(adapterPosition) }
        //set topPadding visibility to GONE
        itemView.findViewById<View>(R.id.topPadding).visibility = View.GONE
        itemView.findViewById<View>(R.id.bottomPadding).visibility = View.GONE

        // The list stays hidden and the placeholder shown until bindData gets a list that r_2.l0
        // accepts.
        recyclerView.visibility = View.GONE

        blankView.visibility = View.GONE
        placeholderCard.visibility = View.VISIBLE
        // A card tied to a forum hides the subtitle and forum icon, while a card without one shows
        // them until bindData hides both.
        if (forumStatus != null) {
            subtitle.visibility = View.GONE
            forumIcon.visibility = View.GONE
        } else {
            subtitle.visibility = View.VISIBLE
            forumIcon.visibility = View.VISIBLE
        }
        // This reversed linear layout lasts only until the first bindData, which replaces it with
        // a grid.
        val recommendLayoutManager = LinearLayoutManager(itemView.context)
        recommendLayoutManager.setReverseLayout(true)
        recommendLayoutManager.apply {
            setReverseLayout(true)
            stackFromEnd = true
            initialPrefetchItemCount = 5
        }

        recyclerView.layoutManager = recommendLayoutManager
        // Cards without a forum share one view pool, and cards for a forum use the pool
        // RecycledViewPoolCache keeps for that forum's id.
        if (forumStatus == null) {
            recyclerView.setRecycledViewPool(RecycledViewPoolCache.sharedPool)
        } else {
            recyclerView.setRecycledViewPool(
                RecycledViewPoolCache.poolFor(
                    forumStatus.id
                )
            )
        }
        // Leaves scrolling to the outer feed list instead of this inner list.
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * The holder's context must be an Activity, because the adapter is built with it.
     */
    fun bindData(list: ArrayList<InterestTagBean>) {
        ThemeUtils2.setTextColorForTheme(itemView.context, selectAllButton)
        val adapter = TopicFeedAdapter(itemView.context as Activity, forumStatus, listener)
        val selectionColums = itemView.resources.getInteger(R.integer.teldara_columns)
        val spacing = DensityUtils.dpToPx(itemView.context, 16f)
        val gridLayoutManager =
            GridLayoutManager(itemView.context, selectionColums)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // All old decorations are removed before the new one is added, so spacing does not stack
        // up over repeated binds; exceptions from a removal are swallowed.
        while (recyclerView.itemDecorationCount > 0) {
            try {
                recyclerView.removeItemDecorationAt(0)
            } catch (e: Exception) {

            }
        }
        val gridDecoration = GridSpacingDecoration()
        gridDecoration.setSpanCount(selectionColums)
        gridDecoration.setSpacing(spacing)
        recyclerView.addItemDecoration(gridDecoration)
        adapter.forumStatus = null
        if (r_2.l0(list)) {
            ErrorLogger.log("-----------------bind data start to bind ${title.text} data are $list")
            recyclerView.visibility = View.VISIBLE
            placeholderCard.visibility = View.GONE
            selectAllButton.visibility = View.VISIBLE
            blankView.visibility = View.VISIBLE
            // The diff is computed against adapter.items before they are cleared, since the
            // callback reads the old list; clearing first would lose the old side of the diff.
            val diffResult = DiffUtil.calculateDiff(SubscriptionDiffCallback(adapter.items, list as List<Any>, false))
            adapter.items!!.clear()
            adapter.addItems(list as ArrayList<Any>)
            // AdapterListUpdateCallback notifies inserted, removed, moved and changed rows one by
            // one instead of doing a full refresh.
            val updateCallback = AdapterListUpdateCallback(adapter)
            diffResult.dispatchUpdatesTo(updateCallback)
            ErrorLogger.log("-----------------bind data diff  ${adapter.hashCode()} recycler is ${recyclerView.hashCode()}${title.text} data are $list")

        } else {
            ErrorLogger.log("-----------------bind data empty data ${title.text}")

            recyclerView.visibility = View.GONE
            selectAllButton.visibility = View.GONE
            placeholderCard.visibility = View.VISIBLE
            blankView.visibility = View.GONE
        }
        // These run after either branch, so the select-all button, blank view, more icon, forum
        // icon and subtitle always end hidden, while the list and placeholder keep the branch's
        // setting.
        selectAllButton.visibility = View.GONE
        moreAction.visibility = View.GONE
        forumIcon.visibility = View.GONE
        subtitle.visibility = View.GONE
        blankView.visibility = View.GONE
        // The title is always replaced by the explore string from the application context,
        // upper-cased in the default locale.
        title.text = MelvodexApp.instance.applicationContext.getString(R.string.explore).uppercase(Locale.getDefault())

    }

}
