package com.syledor.tapatalkpro.directory.search

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardGroup
import app.feed.card.CardActionCallback
import app.forum.ViewIndexListener
import app.view.CardHolder
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.InterestTagBean

/**
 * The search screens' list: groups of rows, each group's kind its CardGroup type (0: suggestions
 * and history, 2: forums found, 3: a discussion card, 4: loading, 6: categories, 7: the end
 * message). Groups show no header. A tap on a row, or on a forum row's follow button, goes to the
 * listener with the row's position in the list.
 */
class SearchAdapter(activity: Activity, private val listener: ViewIndexListener,
                    val expandableManager: RecyclerViewExpandableItemManager)
    : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    val groups = ArrayList<CardGroup>()
    val queryGroup = group(0)
    val forumGroup = group(2)
    val loadingGroup = group(4)
    val categoryGroup = group(6)
    /** Set by the screen for actions on a card's cells. */
    var cardActionCallback: CardActionCallback? = null

    init {
        // The item manager's wrapper takes only adapters with stable ids.
        setHasStableIds(true)
        loadingGroup.items.add("loading")
    }

    private fun group(type: Int) = CardGroup().also { it.type = type }

    /** No group left, and no suggestions kept. */
    fun resetGroups() {
        queryGroup.items.clear()
        groups.clear()
        notifyDataSetChanged()
    }

    fun removeLoadingGroup() {
        if (groups.remove(loadingGroup)) notifyDataSetChanged()
    }

    /** No loading row until one is added again; the list is told, as the groups may have been emptied. */
    fun resetLoadingState() {
        groups.remove(loadingGroup)
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = groups.size

    /** The end message's group (7) holds no items and shows its one row. */
    override fun getChildCount(groupPosition: Int): Int =
        if (groups[groupPosition].type == 7) 1 else groups[groupPosition].items.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupItemViewType(groupPosition: Int): Int = groups[groupPosition].type

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int = groups[groupPosition].type

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean = false

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), listener,
            RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_GROUP)
        4 -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.small_loading, parent, false)) {}
        7 -> object : RecyclerView.ViewHolder(TextView(parent.context).apply { setText(R.string.no_results_normal) }) {}
        else -> CardHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), listener)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val group = groups[groupPosition]
        if (group.type == 7) return
        val item = group.items[childPosition]
        if (holder is RecommendedGroupViewHolder && item is MelvodexForum) {
            holder.cardView.bindForum(item)
        } else if (holder is CardHolder) {
            // A discussion card's placeholder row names the forum that it searches.
            val text = when (item) {
                is Topic -> item.title
                is InterestTagBean -> item.firstTag
                is MelvodexForum -> item.name
                else -> if (group.type == 3) group.forum?.name ?: group.query ?: "" else item.toString()
            }
            holder.bind(text ?: "", childPosition == group.items.size - 1)
        }
    }
}
