/*
 * Shows an expandable list whose top-level entries come from items: each CardGroup becomes a title
 * row whose children are member rows or a "view all" row, and the marker strings "full_loading"
 * and "no_data" become a full-screen loading row and an empty-state row. getGroupItemViewType and
 * getChildItemViewType choose a view type from the runtime type of each entry, and the
 * onCreate…ViewHolder methods must use the same numbers (3, 4 and 8 for groups; 3 and 7 for
 * children). listener and memberSearch are handed to child holders when those holders are created,
 * so set them before the list first lays out. Users can never expand or collapse a group by
 * tapping.
 */
package app.inbox

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardGroup
import app.cards.CardViewHolder
import app.cards.PersonViewHolder
import app.cards.TrendingGroupViewHolder
import app.common.NoDataViewHolder
import app.feed.CardActionListener
import app.feed.LoadingListAdapter
import app.feed.card.ViewAllListener
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R

class MemberListAdapter(private val context: Context) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    /**
     * The inflater is looked up once from the constructor's context and reused for every row.
     */
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Mixed list of CardGroup objects and marker strings. An entry of any other kind falls through
     * to the library's default view type, and onCreateGroupViewHolder returns null for it.
     */
    val items = ArrayList<Any>()
    var listener: CardActionListener? = null
    var memberSearch: ViewAllListener? = null

    init {
        setHasStableIds(true)
    }

    fun getGroup(groupPosition: Int): Any {
        return items[groupPosition]
    }

    /**
     * Returns null when the group is not a CardGroup. getChildCount reports 0 children for such
     * groups.
     */
    fun getChild(groupPosition: Int, childPosition: Int): Any? {
        if (getGroup(groupPosition) is CardGroup) {
            return (getGroup(groupPosition) as CardGroup).items[childPosition]
        }
        return null
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return if (getGroup(groupPosition) is CardGroup) {
            (getGroup(groupPosition) as CardGroup).items.size
        } else 0
    }

    /**
     * Ids are plain positions. Child ids use only childPosition, so the first child of every group
     * has id 0.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * For example, the string "no_data" maps to 8 and any CardGroup maps to 3. Any other string,
     * such as "abc", gets the default type from the base class.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        if (getGroup(groupPosition) is CardGroup) {
            return 3
        }
        if (getGroup(groupPosition) is String) {
            if ("full_loading" == getGroup(groupPosition)) {
                return 4
            }
            if ("no_data" == getGroup(groupPosition)) {
                return 8
            }
        }
        return super.getGroupItemViewType(groupPosition)
    }

    /**
     * These numbers are separate from the group types, so child type 3 (person row) does not clash
     * with group type 3 (title row). A String child maps to 7, the view-all row.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        if (getChild(groupPosition, childPosition) is UserBean) {
            return 3
        }
        if (getChild(groupPosition, childPosition) is String) {
            return 7
        }
        return super.getChildItemViewType(groupPosition, childPosition)
    }

    override fun onCreateGroupViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            3 -> {
                val view = inflater.inflate(R.layout.layout_group_title, group, false)
                return TrendingGroupViewHolder(view, null)
            }
            4 -> {
                val view = inflater.inflate(R.layout.big_loading, group, false)
                return LoadingListAdapter.BigLoadingHolder(view)
            }
            8 -> {
                val view = inflater.inflate(R.layout.no_data_view, group, false)
                return NoDataViewHolder(view)
            }
        }
        return null
    }

    override fun onCreateChildViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            3 -> {
                val view = inflater.inflate(R.layout.layout_person_item, group, false)
                // The holder keeps the listener value from the moment it is created. Later changes
                // to listener do not reach holders that already exist.
                val holder = PersonViewHolder(view, listener)
                holder.showFollow = false
                holder.showForumName = false
                return holder
            }
            7 -> {
                val view = inflater.inflate(R.layout.layout_view_all, group, false)
                // The view-all row reports taps to memberSearch and shows the search-member label
                // from resources.
                return CardViewHolder(view, memberSearch, context.getString(R.string.tk_search_member_upper_case))
            }
        }
        return null
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
        // The CardGroup check guards the cast below. The loading holder has no branch because it
        // needs no binding.
        if (holder is TrendingGroupViewHolder && getGroup(groupPosition) is CardGroup) {
            val item = getGroup(groupPosition) as CardGroup
            holder.bindItem(item, true)
        } else if (holder is NoDataViewHolder) {
            holder.imageView.setImageResource(R.drawable.empty_group)
            holder.tipView.setText(R.string.tk_select_member_nodata_tip)
        }
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        // The group's type is passed along with the user, so each person row is drawn according to
        // the group it belongs to.
        if (holder is PersonViewHolder && getGroup(groupPosition) is CardGroup && getChild(groupPosition, childPosition) is UserBean) {
            val item = getGroup(groupPosition) as CardGroup
            holder.bindPerson((item).type, getChild(groupPosition, childPosition) as UserBean, true)
        }
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        // Returning false blocks every expand or collapse gesture on a group.
        return false
    }
}
