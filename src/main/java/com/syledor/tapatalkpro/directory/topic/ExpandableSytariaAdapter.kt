/*
 * Backs an expandable RecyclerView of forum card groups, where each group has a header row and
 * child rows for subforums plus an optional view-all footer. The caller fills the public groups
 * list and may put placeholderGroup in it to show a loading row; the adapter only reads groups.
 * View types come from each group and item, and the create methods turn them into a layout and
 * holder. Item and title clicks go to itemClickListener, and footer clicks go to footMoreListener.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardGroup
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.trinitunercomv3forums.R
import ic.NoDataViewHolder
import app.feed.LoadingListAdapter
import app.feed.card.CardActionListener
import app.feed.card.CardActionListener2
import app.norranix.SytariaViewHolder
import app.cards.CardViewHolder
import app.cards.TrendingGroupViewHolder

class ExpandableSytariaAdapter(private val activity: Activity, val expandableItemManager: RecyclerViewExpandableItemManager, private val itemClickListener: CardActionListener, private val footMoreListener: CardActionListener2) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    /**
     * Entries are nullable by type, but every count, type and bind method dereferences them with
     * !!, so a null entry at a position that is reached throws NullPointerException.
     */
    val groups: ArrayList<CardGroup?> = ArrayList<CardGroup?>()
    private val layoutInflater: LayoutInflater
    /**
     * Sentinel group: putting this object in groups makes that position render as the big loading
     * row. It is matched with == (equals), so the check relies on CardGroup equality.
     */
    val placeholderGroup: CardGroup = CardGroup()

    init {
        layoutInflater = activity.layoutInflater
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        // Every item becomes a child row, footer marker included: two Sytaria items plus one
        // marker give three children.
        return groups[groupPosition]!!.items.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids restart at 0 in every group, so a child id is unique only together with its group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    // 4: loading placeholder, 8: no data, 9: group title
    override fun getGroupItemViewType(groupPosition: Int): Int {
        // The placeholder check runs first, so the placeholder shows as loading whatever its own
        // viewType holds.
        return if (groups[groupPosition] == placeholderGroup) {
            4
        } else if (7 == groups[groupPosition]!!.viewType) {
            8
        } else {
            9
        }
    }

    // 9: sytaria, 7: "view all" footer
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        // Example: items [Sytaria, Sytaria, marker] give child types 9, 9, 7.
        return if (groups[groupPosition]!!.items[childPosition] is Sytaria) {
            9
        } else {
            7
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            4 -> LoadingListAdapter.BigLoadingHolder(layoutInflater.inflate(R.layout.big_loading, parent, false))
            8 -> NoDataViewHolder(layoutInflater.inflate(R.layout.no_data_view, parent, false))
            else -> TrendingGroupViewHolder(layoutInflater.inflate(R.layout.layout_group_title, parent, false), itemClickListener)
        }
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
        // A title row is bound only when the group has a forum; without one, the recycled holder
        // keeps what it last showed.
        if (holder is TrendingGroupViewHolder && groups[groupPosition]!!.forum != null) {
            holder.bindItem(groups[groupPosition]!!, true)
        } else if (holder is NoDataViewHolder) {
            holder.imageView.setImageResource(R.drawable.empty_group)
            holder.textView.setText(R.string.tk_select_member_nodata_tip)
        }
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        // Returning false means a tap never expands or collapses a group; any change in expansion
        // has to be made through the item manager.
        return false
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any child that is not a Sytaria gets type 7. It is drawn as the view-all footer
        // labelled with the search-forum string.
        if (viewType == 9) {
            val view = layoutInflater.inflate(R.layout.sytaria_itemview, parent, false)
            holder = SytariaViewHolder(view, itemClickListener, 0)
        } else {
            val view = layoutInflater.inflate(R.layout.layout_view_all, parent, false)
            // The footer label is fixed here at creation, so onBindChildViewHolder has nothing to
            // bind for footer holders.
            holder = CardViewHolder(view, footMoreListener, activity.getString(R.string.common_search_forum_upper_case))
        }
        return holder
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val item: Any? = groups[groupPosition]!!.items[childPosition]
        if (holder is SytariaViewHolder) {
            // A null item leaves the row unbound; non-Sytaria items never reach this holder
            // because they get child type 7.
            item ?: return
            if (item is Sytaria) {
                holder.showParentName = true
                holder.bindForum(item, groups[groupPosition]!!.forum)
            }
        }
    }
}
