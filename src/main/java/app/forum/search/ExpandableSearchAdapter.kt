/*
 * Uses AbstractExpandableItemAdapter, but every group has no children, so items works as a flat
 * list in which each element's type picks the row layout. Callers fill items and set
 * historyDeleteMode; binding then swaps each keyword row's arrow for a delete icon and sends its
 * tap to onItemRemove instead. clearHistoryItems removes keyword rows in place and redraws
 * everything.
 */
package app.forum.search

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.forum.DrawableUtils
import app.forum.ViewIndexListener
import app.norranix.SytariaViewHolder
import app.view.CardHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import java.util.ArrayList

/**
 * The search history fragment's rows, as groups without children: history keywords (Strings), the
 * "type_clear_history" marker and the sub-forums (Sytaria) whose names hold the typed keyword. A
 * tap on a row goes to onItemClick with its position, a tap on a history row's delete icon (in
 * delete mode) to onItemRemove.
 */
class ExpandableSearchAdapter(activity: Activity?, private val forumStatus: ForumStatus?,
                              private val onItemClick: ViewIndexListener,
                              private val onItemRemove: ViewIndexListener)
    : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * The non-null assertion makes a null activity throw here, at construction.
     */
    private val activity: Activity = activity!!
    val items = ArrayList<Any>()
    var historyDeleteMode = false
    private val inflater = LayoutInflater.from(activity)

    init {
        // The item manager's wrapper takes only adapters with stable ids.
        setHasStableIds(true)
    }

    /** Drops every String row, the clear marker too; the sub-forum rows stay. */
    fun clearHistoryItems() {
        items.removeAll { it is String }
        // A full redraw, since the removed rows can sit at many positions at once.
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = items.size

    /**
     * Every group has zero children, so there is never anything to expand.
     */
    override fun getChildCount(groupPosition: Int): Int = 0

    /**
     * Ids are the group positions, so after clearHistoryItems the remaining rows take new ids.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /** 0: the clear marker, 1: a history keyword, 2: a sub-forum. */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        val item = items[groupPosition]
        return if (item is String) {
            // Plain string equality: only the exact marker text gets the clear row.
            if (item == "type_clear_history") 0 else 1
        } else {
            2
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The clear row's holder sets up its own click, which reports its adapterPosition to
            // onItemClick.
            0 -> ChangePasswordFragment(inflater.inflate(R.layout.clear_history_layout, parent, false), onItemClick, activity)
            1 -> CardHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), onItemClick)
            else -> {
                val view = inflater.inflate(R.layout.sytaria_itemview, parent, false)
                val holder = SytariaViewHolder(view)
                // adapterPosition is read at tap time, so it reflects any rows shifted since
                // binding.
                view.setOnClickListener { v -> onItemClick.onItemSelected(holder.adapterPosition, v) }
                holder
            }
        }
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
        if (holder is CardHolder) {
            // The second argument is true when no keyword row follows. For example, with items [a,
            // b, marker], a binds with false and b with true.
            holder.bind(items[groupPosition] as String, groupPosition + 1 >= items.size || getGroupItemViewType(groupPosition + 1) != 1)
            val arrowImg = holder.itemView.findViewById<ImageView>(R.id.searchlist_search_arrowicon)
            if (historyDeleteMode) {
                // Both theme variants are the same drawable.
                arrowImg.setImageResource(DrawableUtils.pickForTheme(activity, R.drawable.history_delete, R.drawable.history_delete))
                // Unlike the holder clicks, these listeners keep the groupPosition from this bind
                // rather than reading the position at tap time.
                arrowImg.setOnClickListener { v -> onItemRemove.onItemSelected(groupPosition, v) }
            } else {
                arrowImg.setImageResource(DrawableUtils.pickForTheme(activity, R.drawable.icon_arrow, R.drawable.icon_arrow_dark))
                arrowImg.setOnClickListener { v -> onItemClick.onItemSelected(groupPosition, v) }
            }
        } else if (holder is SytariaViewHolder) {
            holder.bind(items[groupPosition] as Sytaria, forumStatus)
        }
    }

    /**
     * Returning false refuses every expand or collapse tap.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return false
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Not reached while getChildCount returns 0 for every group.
        throw IllegalStateException("search rows have no children")
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
    }
}
