package app.norranix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.ui.BaseActivity
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R

/**
 * A forum's sytaria list as groups with their children. In category mode each group is a
 * category and its children are its sub-forums (from the parsed tree, else from the cache); in
 * subscribed mode each group is one subscribed sub-forum without children.
 *
 * dataSet holds the groups, each group's children, and all rows in list order.
 */
class SytariaAdapter(
    val activity: BaseActivity,
    val forumStatus: ForumStatus?,
    val expandableManager: RecyclerViewExpandableItemManager,
    val subscribeMode: Boolean
) : AbstractExpandableItemAdapter<SytariaViewHolder, SytariaViewHolder>(), StickyHeaderHandler {

    val dataSet: Triple<MutableList<Sytaria>, MutableList<MutableList<Sytaria>>, MutableList<Sytaria>> =
        Triple(ArrayList(), ArrayList(), ArrayList())
    /**
     * Whether all groups are expanded after each data change; set by setData.
     */
    var expandOnChange = false
    var expandable = false
    var listener: CardActionListener? = null
    var categoryMode = false

    init {
        setHasStableIds(true)
    }

    /**
     * Replaces the rows with the list's. noExpand: the list is small enough to show with every
     * group expanded.
     */
    fun setData(list: List<Sytaria>?, noExpand: Boolean) {
        dataSet.first.clear()
        dataSet.second.clear()
        dataSet.third.clear()
        expandOnChange = noExpand
        list ?: return
        for (group in list) {
            val children: MutableList<Sytaria> = ArrayList()
            if (categoryMode) {
                if (group.childForumList.isNotEmpty()) {
                    children.addAll(group.childForumList)
                } else {
                    children.addAll(TkForumDaoCore.getSytariaDao()
                        .fetchChildData(group.melvodexForumId, group.sytariaId))
                }
            }
            dataSet.first.add(group)
            dataSet.second.add(children)
            dataSet.third.add(group)
            dataSet.third.addAll(children)
        }
    }

    override fun getAdapterData(): List<*> = dataSet.third

    override fun getGroupCount(): Int = dataSet.first.size

    override fun getChildCount(groupPosition: Int): Int = dataSet.second[groupPosition].size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SytariaViewHolder =
        SytariaViewHolder(LayoutInflater.from(activity).inflate(R.layout.sytaria_itemview, parent, false), listener!!, 0)

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): SytariaViewHolder =
        SytariaViewHolder(LayoutInflater.from(activity).inflate(R.layout.sytaria_itemview, parent, false), listener!!, 0)

    override fun onBindGroupViewHolder(holder: SytariaViewHolder, groupPosition: Int, viewType: Int) {
        holder.showChildCount = !categoryMode
        holder.bind(dataSet.first[groupPosition], forumStatus)
    }

    override fun onBindChildViewHolder(holder: SytariaViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        holder.showChildCount = true
        holder.bind(dataSet.second[groupPosition][childPosition], forumStatus)
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: SytariaViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean =
        expandable

    /**
     * The row at a position of the wrapped list: a group or one of its children.
     */
    fun getItem(flatPosition: Int): Sytaria? {
        val packed = expandableManager.getExpandablePosition(flatPosition)
        val group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packed)
        val child = RecyclerViewExpandableItemManager.getPackedPositionChild(packed)
        if (group == RecyclerView.NO_POSITION) return null
        return if (child == RecyclerView.NO_POSITION) dataSet.first[group] else dataSet.second[group][child]
    }
}
