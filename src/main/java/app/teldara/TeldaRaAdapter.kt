/*
 * Adapts the forum list held by a ForumListAdapter to an expandable, draggable RecyclerView from
 * advrecyclerview. Each data-source position is a group, shown as a list row or a grid cell, and
 * in list layout a forum's sytaria entries become its children. getGroupItemViewType works out
 * each position's type from the data source's header, tip and less-tags flags, and the layout bit
 * chosen by tagsExpanded decides which holder onCreateGroupViewHolder builds. expandedPosition is
 * state shared with every holder: the row it names shows move markers and is the only one that may
 * start a drag, and while it is set, any tap only clears it through expandPendingAndNotify. After
 * a drop, onMoveGroupItem reorders dataSource.items, clears the pick and saves the new order.
 */
package app.teldara

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.SsoStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.forum.order.ForumOrderSync
import app.util.DensityUtils
import app.util.StringUtils
import app.util.ThemeUtils2
import java.lang.ref.WeakReference

// View types: low bits 1 = forum, 2 = add-account entry, 4 = tip, 32 = spacer;
// 0x100 marks the list layout, 0x200 the grid layout.
class TeldaRaAdapter(
    activity: BaseActivity,
    @JvmField val dataSource: ForumListAdapter,
    @JvmField val expandableManager: RecyclerViewExpandableItemManager,
) : AbstractExpandableItemAdapter<TeldaRaAdapter.BaseViewHolder, TeldaRaAdapter.ChildViewHolder>(), 
    ExpandableDraggableItemAdapter<TeldaRaAdapter.BaseViewHolder, TeldaRaAdapter.ChildViewHolder> {

    /**
     * Each listener is read once when a holder is created and is copied into that holder, so
     * assigning a new listener later does not reach holders that already exist.
     */
    var groupClickListener: GroupClickListener? = null
    var groupLongClickListener: GroupLongClickListener? = null
    var childClickListener: ChildClickListener? = null
    var childLongClickListener: ChildLongClickListener? = null
    var moveListener: ForumMoveListener? = null
    /**
     * true means the list layout (256) with sytaria children; false means the grid (512) with
     * none.
     */
    var tagsExpanded = false
    /**
     * Group position of the row picked for moving, or -1 when no row is picked. Within this class
     * it is only ever reset to -1, so a row can be picked only by outside code.
     */
    var expandedPosition = -1
    val context: Activity = activity
    val inflater: LayoutInflater = LayoutInflater.from(activity)

    init {
        // Stable ids come from getGroupId and getChildId, so those must give the same id to an
        // item across data changes and distinct ids to different items.
        setHasStableIds(true)
    }

    companion object {
        /**
         * A dragged view is scaled up (1.05 for list rows, 1.2 for grid cells), made slightly
         * translucent and raised to elevation 2. Otherwise scale 1, full opacity and zero
         * elevation are restored. Holders are recycled, so any view left enlarged must later pass
         * through the reset branch, as onViewRecycled ensures.
         */
        @JvmStatic
        fun applyDragScale(isListItem: Boolean, isDragging: Boolean, view: View) {
            if (isDragging) {
                val scale = if (isListItem) 1.05f else 1.2f
                view.scaleX = scale
                view.scaleY = scale
                view.alpha = 0.95f
                ViewCompat.setElevation(view, 2.0f)
            } else {
                view.scaleX = 1.0f
                view.scaleY = 1.0f
                ViewCompat.setElevation(view, 0.0f)
                view.alpha = 1.0f
            }
        }
    }

    /**
     * Decides whether a group opens by default. Only list-layout forum rows (type 257) qualify;
     * every other type returns before the item is cast to MelvodexForum, a cast that header or
     * footer items would fail.
     */
    fun shouldAutoExpand(groupPosition: Int): Boolean {
        if (getGroupItemViewType(groupPosition) != 257) return false
        val forum = dataSource.getItem(groupPosition) as MelvodexForum
        // 判断是否有 sytaria，如果没手动折叠过，默认展开
        val isChildRow = (getGroupItemViewType(groupPosition) and 0x100.inv() and 0x200.inv()) == 1
        val hasChildren = isChildRow && dataSource.getSytariaCount(groupPosition) > 0
        if (!hasChildren) return false
        // Only the presence of the key is tested, not its value. Example: forum 42 with 3 sytaria
        // entries auto-expands unless the default preferences hold any value under collapse_42.
        val collapsed = PreferenceManager.getDefaultSharedPreferences(context)
            .contains("collapse_${forum.id}")
        return !collapsed
    }

    /**
     * Ends move mode: it clears the pick, refreshes one row and schedules the auto-expand pass.
     */
    fun expandPendingAndNotify(groupPosition: Int) {
        // The pass is posted to the current thread's looper, so it runs after this call and any
        // drag callback that made it have returned. It expands every group that shouldAutoExpand
        // accepts and never collapses one.
        Handler().post {
            for (i in 0 until dataSource.itemCount) {
                val isFlat = (getGroupItemViewType(i) and 0x100.inv() and 0x200.inv()) == 1
                if (isFlat && shouldAutoExpand(i)) {
                    expandableManager.expandGroup(i)
                }
            }
        }
        // The target is read before expandedPosition is cleared. Passing -1 refreshes the row that
        // was picked, and the rebind then hides its markers because the pick is gone by then.
        // onMoveGroupItem passes the drop position instead.
        val posToRefresh = if (groupPosition == -1) expandedPosition else groupPosition
        expandedPosition = -1
        expandableManager.notifyGroupItemChanged(posToRefresh)
    }

    override fun getChildCount(groupPosition: Int): Int {
        // In grid layout every group reports 0 children, so no sytaria rows appear even for a
        // group the manager marked expanded.
        return if (tagsExpanded) dataSource.getSytariaCount(groupPosition) else 0
    }
    
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Header positions skip the block below and stay 0.
        var id = 0
        val item = if (dataSource.isHeaderPosition(groupPosition)) null else dataSource.getItem(groupPosition) as MelvodexForum?
        if (item != null) {
            val sytaria = dataSource.getSytaria(groupPosition, childPosition)
            // Forum id times 10000 plus the sytaria id: forum 12 with sytaria "345" gives
            // 120345. Numeric sytaria ids of 10000 or more run into the next forum's range.
            id = if (sytaria == null) item.id * 10000 else
                try {
                    item.id * 10000 + sytaria.sytariaId.toInt()
                } catch (e: NumberFormatException) {
                    item.id * 10000 + sytaria.sytariaId.hashCode() % 10000
                }
        }
        // Keeps the id below 0x7FFFFFF (134217727). Example: forum 20000 gives 200000000, which
        // becomes 65782273. The arithmetic is Int, so the product wraps for forum ids above
        // 214748. Kotlin's % keeps the sign, so a negative hash remainder or a wrapped product
        // stays negative.
        id %= 0x7FFFFFF
        return id.toLong()
    }
    
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        // Clearing the layout bits 0x100 and 0x200 gives children the same type in both layouts. A
        // 257 group gives 1; add-account, tip and spacer groups give 2, 4 and 32.
        var type = getGroupItemViewType(groupPosition) and 0x100.inv() and 0x200.inv()
        if (type == 1) {
            try {
                // Any failure here, such as a null sytaria or an empty name, is logged and leaves
                // the type at 1.
                val sytaria = dataSource.getSytaria(groupPosition, childPosition)
                // names starting with Hebrew or Arabic characters
                if (sytaria!!.name[0] in '\u0590'..'\u06FF') {
                    type = 8
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return type
    }
    
    override fun getGroupCount(): Int {
        // Every data-source position is a group, including headers, the tip, the spacer and the
        // trailing entry.
        return dataSource.itemCount
    }
    
    override fun getGroupId(groupPosition: Int): Long {
        // Header and footer positions take their item's hash. Forum rows take the forum id times
        // 10000, the same base that getChildId adds sytaria ids to. Example: forum 7 gives group
        // id 70000.
        var id = if (dataSource.isFooterPosition(groupPosition) || groupPosition < dataSource.headerCount)
            dataSource.getItem(groupPosition).hashCode() else (dataSource.getItem(groupPosition) as MelvodexForum).id * 10000
        id %= 0x7FFFFFF
        return id.toLong()
    }
    
    override fun getGroupItemViewType(groupPosition: Int): Int {
        // Type 2 goes to the position just past the forums (items.size + headerCount) outside
        // FollowingGroupsActivity, and to any item equal to "less_tags" in every context.
        val isLessTagButton = dataSource.context !is FollowingGroupsActivity &&
            groupPosition == dataSource.items.size + dataSource.headerCount
        if (!isLessTagButton && dataSource.getItem(groupPosition) != "less_tags") {
            // Example outside FollowingGroupsActivity with headerTipShown and lessTagsShown set,
            // headerCount 2, 4 forums and tagsExpanded true: position 0 gives 4, 1 gives 32, 2 to
            // 5 give 257 and 6 gives 258. In FollowingGroupsActivity, position 0 is always the
            // tip.
            val headerOffset = if (dataSource.headerTipShown) 1 else 0
            return if ((!dataSource.headerTipShown && dataSource.context !is FollowingGroupsActivity) ||
                     groupPosition != 0) {
                if (!dataSource.lessTagsShown || groupPosition != headerOffset) {
                    1 or if (!tagsExpanded) 512 else 256
                } else {
                    32
                }
            } else {
                4
            }
        } else {
            return 2 or if (!tagsExpanded) 512 else 256
        }
    }

    fun getGroupPositionOf(view: View): Int {
        // Returns -1 when the view has no holder or the holder has no adapter position. Otherwise
        // the flat position is turned into a packed expandable position and its group part is
        // taken, so a child row reports its parent's group.
        val viewHolder = RecyclerViewAdapterUtils.getViewHolder(view) ?: return -1
        val adapterPosition = viewHolder.adapterPosition
        if (adapterPosition == -1) return -1
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(expandableManager.getExpandablePosition(adapterPosition))
    }
    
    override fun onBindChildViewHolder(holder: ChildViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        // Text is set only when the parent group passes shouldAutoExpand. Otherwise the holder
        // keeps whatever text it already showed.
        if (shouldAutoExpand(groupPosition) &&
            ((getGroupItemViewType(groupPosition) and 0x100.inv() and 0x200.inv()) == 1 ||
            viewType == 8)) {
            val sytaria = dataSource.getSytaria(groupPosition, childPosition)
            holder.nameText.text = sytaria!!.name
        }
    }
    
    override fun onBindGroupViewHolder(holder: BaseViewHolder, groupPosition: Int, viewType: Int) {
        val ds = dataSource
        // Only types 257 and 513 are bound here. Add-account, tip and spacer holders get all their
        // content in onCreateGroupViewHolder.
        if (viewType == 257) {
            val forumHolder = holder as ForumViewHolder
            val item = ds.getItem(groupPosition)
            if (item is MelvodexForum) {
                val forum = item
                forumHolder.titleText.text = forum.name
                forumHolder.urlText.text = forum.shortUrl
                // The admin badge shows for owners and for forums whose SSO status is the admin
                // success value.
                val showAdminIcon = forum.isOwner || forum.ssoStatus == SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN
                forumHolder.adminIcon.visibility = if (showAdminIcon) View.VISIBLE else View.GONE
                if (forum.isLocalCreatedForum) {
                    forumHolder.logoView.setImageResource(R.drawable.melvodex_icon_gray)
                    forumHolder.proBoardIcon.visibility = View.GONE
                } else {
                    kotlin.jvm.internal.j_2.k(forum.name, forum.iconUrl, forumHolder.logoView, R.drawable.melvodex_icon_gray)
                    // The pro-board badge is visible only when the forum type is exactly
                    // "proboards".
                    forumHolder.proBoardIcon.visibility = if (StringUtils.isEmpty(forum.type) || forum.type != "proboards") View.GONE else View.VISIBLE
                }
                forumHolder.titleText.compoundDrawablePadding = 10
                var moveIconDrawableId: Int
                val pos = groupPosition
                val expandedPos = expandedPosition
                val ctx = context
                val moreIcon = forumHolder.moreIcon
                // The picked row shows both floating markers and the move icon, and every other
                // row shows the plain more icon. A rebind after expandPendingAndNotify is what
                // switches a row back.
                if (pos == expandedPos) {
                    forumHolder.floatingTopView.visibility = View.VISIBLE
                    forumHolder.floatingBottomView.visibility = View.VISIBLE
                    moveIconDrawableId = DrawableUtils.pickForTheme(ctx, R.drawable.cardview_moveicon, R.drawable.cardview_moveicon_dark)
                } else {
                    forumHolder.floatingTopView.visibility = View.GONE
                    forumHolder.floatingBottomView.visibility = View.GONE
                    moveIconDrawableId = DrawableUtils.pickForTheme(ctx, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark)
                }
                moreIcon.setImageResource(moveIconDrawableId)
                val dragState = forumHolder.dragStateFlags
                // isDragStarted is false only when bit 1 of the drag flags is set and bit 2 is
                // clear. Flags 0 and 3 give true; flag 1 gives false. Together with the position
                // check, only the picked row can be enlarged, and every other bound row is reset
                // to normal size.
                val isDragStarted = !((dragState and 2) == 0 && (dragState and 1) != 0)
                applyDragScale(true, groupPosition == expandedPosition && isDragStarted, forumHolder.itemView)
            }
        } else if (viewType == 513) {
            val forumHolder = holder as GridForumViewHolder
            val item = ds.getItem(groupPosition)
            if (item is MelvodexForum) {
                val forum = item
                forumHolder.nameText.text = forum.name
                if (forum.isLocalCreatedForum) {
                    forumHolder.logoView.setImageResource(R.drawable.melvodex_icon_gray_grid)
                } else {
                    // Remote icons are cropped to fill the cell. Local forums keep the layout's
                    // scale type.
                    forumHolder.logoView.scaleType = ImageView.ScaleType.CENTER_CROP
                    kotlin.jvm.internal.j_2.k(forum.name, forum.iconUrl, forumHolder.logoView, R.drawable.melvodex_icon_gray_grid)
                    val gridDragState = forumHolder.dragStateFlags
                    val isGridDragStarted = !((gridDragState and 2) == 0 && (gridDragState and 1) != 0)
                    applyDragScale(false, groupPosition == expandedPosition && isGridDragStarted, forumHolder.itemView)
                }
            }
        }
    }
    
    override fun onCheckCanExpandOrCollapseGroup(holder: BaseViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        // Because this returns false, taps never expand or collapse a group through the library.
        // Groups open only through expandGroup in expandPendingAndNotify.
        return false
    }

    override fun onCheckChildCanDrop(draggingChildPosition: Int, draggingGroupPosition: Int, dropChildPosition: Int, dropGroupPosition: Int): Boolean {
        // Sytaria rows are never drop targets, and onCheckChildCanStartDrag never lets them start
        // a drag.
        return false
    }
    
    override fun onCheckChildCanStartDrag(holder: ChildViewHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Boolean {
        return false
    }
    
    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, groupPosition: Int): Boolean {
        val ds = dataSource
        // A group may be dropped only inside the forum block, from headerCount through headerCount
        // + items.size - 1. Example: 2 headers and 5 forums allow drops on 2 through 6, so
        // headers, tip, spacer and the trailing entry never trade places with forums.
        return groupPosition < ds.items.size + ds.headerCount && groupPosition >= ds.headerCount
    }
    
    override fun onCheckGroupCanStartDrag(holder: BaseViewHolder, groupPosition: Int, x: Int, y: Int): Boolean {
        // Only the currently picked row can start a drag, and with no pick (-1) nothing can be
        // dragged.
        val pos = expandedPosition
        return pos != -1 && groupPosition == pos
    }

    override fun onChildDragFinished(draggingChildPosition: Int, draggingGroupPosition: Int, dropChildPosition: Int, dropGroupPosition: Int, result: Boolean) {
    }
    
    override fun onChildDragStarted(childPosition: Int, groupPosition: Int) {
    }
    
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        // All child types, 1, 8 and any other, share one layout. The type matters only to the
        // click handlers.
        val view = inflater.inflate(R.layout.subscribe_forum_item, parent, false)
        return ChildViewHolder(view, this, childClickListener, childLongClickListener)
    }
    
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inf = inflater
        val ctx = context
        // Types 257 and 513 are the forum row and grid cell, and 258 and 514 are the add-account
        // entry built on the same layouts. Each is a low type joined with the layout bit from
        // getGroupItemViewType.
        if (viewType == 257) {
            val view = inf.inflate(R.layout.fav_forum_item, parent,false)
            val holder = ForumViewHolder(view, this, groupClickListener, groupLongClickListener)
            val moreIconRes = DrawableUtils.pickForTheme(ctx, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark)
            holder.moreIcon.setImageResource(moreIconRes)
            // The themed marker backgrounds are set once here, and binding only toggles their
            // visibility.
            val topViewRes = DrawableUtils.pickForTheme(ctx, R.drawable.list_item_floating_top, R.drawable.list_item_floating_top_dark)
            holder.floatingTopView.setBackgroundResource(topViewRes)
            val bottomViewRes = DrawableUtils.pickForTheme(ctx, R.drawable.list_item_floating_bottom, R.drawable.list_item_floating_bottom_dark)
            holder.floatingBottomView.setBackgroundResource(bottomViewRes)
            return holder
        } else if (viewType == 513) {
            val view = inf.inflate(R.layout.fav_forum_grid_item, parent, false)
            val holder =  GridForumViewHolder(view, this, groupClickListener, groupLongClickListener)
            // Placeholder icon shown until binding sets the real one.
            holder.logoView.setImageResource(R.drawable.melvodex_icon_gray)
            return holder
        } else if (viewType == 258) {
            // no-account placeholder
            val view = inf.inflate(R.layout.fav_forum_item, parent, false)
            val holder = ForumViewHolder(view, this, groupClickListener, groupLongClickListener)
            holder.titleText.text = ctx.getString(R.string.forum_list_no_account_action)
            val addMoreRes = DrawableUtils.pickForTheme(ctx, R.drawable.menu_add_more, R.drawable.menu_add_more_dark)
            holder.logoView.setImageResource(addMoreRes)
            holder.logoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The add-account row drops the more icon, markers and URL, so it shows only a title
            // and an add icon.
            holder.moreIcon.setImageDrawable(null)
            holder.floatingTopView.visibility = View.GONE
            holder.floatingBottomView.visibility = View.GONE
            holder.urlText.visibility = View.GONE
            return holder
        } else if (viewType == 514) {
            // grid: no-account placeholder
            val view = inf.inflate(R.layout.fav_forum_grid_item, parent, false)
            val holder = GridForumViewHolder(view, this, groupClickListener, groupLongClickListener)
            holder.nameText.text = ctx.getString(R.string.forum_list_no_account_action)
            val addMoreRes = DrawableUtils.pickForTheme(ctx, R.drawable.menu_add_more, R.drawable.menu_add_more_dark)
            holder.logoView.setImageResource(addMoreRes)
            holder.logoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return holder
        } else if (viewType == 4) {
            val view = inf.inflate(R.layout.large_tip_layout, parent, false)
            return TipViewHolder(view, this, groupClickListener)
        } else if (viewType == 32) {
            val view = inf.inflate(R.layout.me_linear, parent, false)
            return SpacerViewHolder(view)
        }
        // Any other type throws IllegalStateException naming the type.
        error("view type $viewType")
    }
    
    override fun onGetChildItemDraggableRange(holder: ChildViewHolder, groupPosition: Int, childPosition: Int): ItemDraggableRange? {
        return null
    }
    
    override fun onGetGroupItemDraggableRange(holder: BaseViewHolder, groupPosition: Int): ItemDraggableRange? {
        val ds = dataSource
        // In FollowingGroupsActivity with no headers, null is returned and no range constraint is
        // set. Otherwise the range runs from headerCount to itemCount - 1, less one more outside
        // FollowingGroupsActivity so the trailing add-account entry stays fixed. Example:
        // itemCount 8 and headerCount 2 give 2 to 6 outside, and 2 to 7 inside
        // FollowingGroupsActivity.
        return if (ds.context is FollowingGroupsActivity && ds.headerCount == 0) null else
            ItemDraggableRange(ds.headerCount,
                ds.itemCount - (if (ds.context !is FollowingGroupsActivity) 1 else 0) - 1)
    }
    
    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
    }
    
    override fun onGroupDragStarted(groupPosition: Int) {
    }
    
    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
    }
    
    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
        val ds = dataSource
        // Group positions become indices into dataSource.items by subtracting headerCount.
        // Example: with 2 headers, a move from 4 to 2 removes items[2] and inserts it at items[0].
        // If either index falls outside the list, nothing moves, but the pick is still cleared
        // below.
        val from = fromGroupPosition - ds.headerCount
        val to = toGroupPosition - ds.headerCount
        if (from >= 0 && from < ds.items.size && to >= 0 && to < ds.items.size) {
            val forum = ds.items.removeAt(from)
            ds.items.add(to, forum)
        }
        // Clears the pick and rebinds the destination row so its markers disappear, then posts the
        // auto-expand pass.
        expandPendingAndNotify(toGroupPosition)
        // moveListener must be a TeldaRaFragment.FragmentMoveListener or the cast throws. The
        // whole list is saved after every single move.
        moveListener?.let { listener ->
            (listener as TeldaRaFragment.FragmentMoveListener).fragmentRef?.get()?.let { fragment ->
                ForumOrderSync(fragment.activity).saveOrder(fragment.listAdapter.items)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Resets scale, alpha and elevation, so a holder enlarged while picked or dragged does not
        // reappear enlarged at another position.
        applyDragScale(false, false, holder.itemView)
    }

    /**
     * Declares no methods; onMoveGroupItem casts the object to
     * TeldaRaFragment.FragmentMoveListener to reach the fragment.
     */
    interface ForumMoveListener

    /**
     * Holder for one sytaria row under a list-layout forum. Its handlers turn the view's flat
     * position back into group and child indices before acting.
     */
    class ChildViewHolder(
        view: View,
        adapter: TeldaRaAdapter,
        var childClickListener: ChildClickListener?,
        var childLongClickListener: ChildLongClickListener?
    ) : AbstractExpandableItemViewHolder(view) {

        /**
         * The adapter is held weakly, and each handler does nothing once the reference is cleared.
         */
        val adapterRef = WeakReference(adapter)

        val rootView: View = view
        val nameText: TextView
        val divider: View
        val bottomDivider: View

        init {
            nameText = view.findViewById(R.id.sytaria_item_forum_name_tv)
            divider = view.findViewById(R.id.sytaria_item_divider)
            bottomDivider = view.findViewById(R.id.sytaria_bottom_divider)
            val iconView: ImageView = view.findViewById(R.id.sytaria_item_icon)
            view.setOnClickListener {
                // Without a listener or adapter the tap is ignored. While a row is picked, the tap
                // only clears the pick, so the first tap after picking never opens anything.
                val listener = childClickListener ?: return@setOnClickListener
                val adapter = adapterRef.get() ?: return@setOnClickListener
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnClickListener
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                // Same flat-to-packed conversion as getGroupPositionOf, but it reads the child
                // part.
                val childPosition = adapter.run {
                    val h = RecyclerViewAdapterUtils.getViewHolder(it)
                    val flatPos = h?.adapterPosition ?: -1
                    if (flatPos != -1)
                        RecyclerViewExpandableItemManager.getPackedPositionChild(expandableManager.getExpandablePosition(flatPos))
                    else -1
                }
                // If either index is -1 the position could not be resolved, and the tap is
                // dropped.
                if (groupPosition == -1 || childPosition == -1) return@setOnClickListener
                val itemType = adapter.getChildItemViewType(groupPosition, childPosition)
                // The listener must be a TeldaRaFragment.FragmentChildClickListener or the cast
                // throws.
                val clickListener = listener as TeldaRaFragment.FragmentChildClickListener
                val activityRef = clickListener.activityRef
                if (activityRef != null) {
                    val fragmentRef = clickListener.fragmentRef
                    if (fragmentRef != null && activityRef.get() != null) {
                        val fragment = fragmentRef.get()
                        // Only forum children, types 1 and 8, open anything, and both lookups go
                        // through fragment.listAdapter.
                        if (fragment != null && (itemType == 1 || itemType == 8)) {
                            val forum = fragment.listAdapter.getItem(groupPosition) as MelvodexForum?
                            val sytaria = fragment.listAdapter.getSytaria(groupPosition, childPosition)
                            if (forum != null && sytaria != null) {
                                // The logged value is "Category" or "Sytaria", depending on the
                                // entry's isCategory flag.
                                MelvodexTracker.getInstance().logEventWithValue(
                                    "Following_Group_Click", "Type",
                                    if (sytaria.isCategory) "Category" else "Sytaria"
                                )
                                // A sytaria lacking a melvodexForumId takes the parent forum's id
                                // before it is opened.
                                if (StringUtils.isEmpty(sytaria.melvodexForumId) && forum.id != null) {
                                    sytaria.melvodexForumId = forum.id.toString()
                                }
                                val activity = fragment.activity!!
                                val name = sytaria.name
                                // The new screen gets the forum id and the sytaria name as extras,
                                // and the entry transition runs after the start call.
                                val intent = Intent(activity, SytaRiaActivity::class.java)
                                intent.putExtra("melvodex_forum_id", forum.id as Int)
                                intent.putExtra("sytaria_name", name)
                                activity.startActivity(intent)
                                AppUtils.animateActivityIn(activity)
                            }
                        }
                    }
                }
            }
            view.setOnLongClickListener {
                // Returning true consumes the long press. It returns false when nothing is
                // resolved or the child is not a forum child.
                val listener = childLongClickListener ?: return@setOnLongClickListener false
                val adapter = adapterRef.get() ?: return@setOnLongClickListener false
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnLongClickListener true
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                val childPosition = adapter.run {
                    val h = RecyclerViewAdapterUtils.getViewHolder(it)
                    val flatPos = h?.adapterPosition ?: -1
                    if (flatPos != -1)
                        RecyclerViewExpandableItemManager.getPackedPositionChild(expandableManager.getExpandablePosition(flatPos))
                    else -1
                }
                if (groupPosition == -1 || childPosition == -1) return@setOnLongClickListener false
                val itemType = adapter.getChildItemViewType(groupPosition, childPosition)
                val fragmentRef = (listener as TeldaRaFragment.FragmentChildLongClickListener).fragmentRef
                if (fragmentRef != null) {
                    val fragment = fragmentRef.get()
                    if (fragment != null && (itemType == 1 || itemType == 8)) {
                        val forum = fragment.listAdapter.getItem(groupPosition) as MelvodexForum?
                        val sytaria = fragment.listAdapter.getSytaria(groupPosition, childPosition)
                        // A long press on a sytaria asks to unsubscribe; UnsubscribeClickListener
                        // runs on "yes".
                        val builder = AlertDialog.Builder(fragment.activity)
                        // The name is joined onto an empty string to make the title text.
                        builder.setTitle("" + sytaria!!.name)
                        builder.setMessage(fragment.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe) + "?")
                        // "No" only dismisses the dialog.
                        builder.setNegativeButton(R.string.no, null)
                        builder.setPositiveButton(R.string.yes, UnsubscribeClickListener(fragment, forum, sytaria))
                        builder.create().show()
                        return@setOnLongClickListener true
                    }
                }
                false
            }
        }
    }

    /**
     * List-layout holder shared by forum rows (257) and the add-account entry (258).
     */
    class ForumViewHolder(
        view: View,
        adapter: TeldaRaAdapter,
        var clickListener: GroupClickListener?,
        var longClickListener: GroupLongClickListener?
    ) : BaseViewHolder(view) {

        /**
         * Weak reference to the adapter, read on every click; handlers return early once it is
         * cleared.
         */
        val adapterRef = WeakReference(adapter)

        val rootView: View = view
        val logoView: ImageView
        val proBoardIcon: ImageView
        val titleText: TextView
        val itemLayout: View
        val moreIcon: ImageView
        val floatingTopView: View
        val floatingBottomView: View
        val dividerTop: View
        val dividerBottom: View
        val urlText: TextView
        val adminIcon: ImageView

        init {
            logoView = view.findViewById(R.id.teldara_forum_logo_iv)
            proBoardIcon = view.findViewById(R.id.teldara_pro_board_iv)
            titleText = view.findViewById(R.id.teldara_forum_title_tv)
            itemLayout = view.findViewById(R.id.teldara_item_layout)
            val melvodexIcon: ImageView = view.findViewById(R.id.forum_icon)
            val blogIcon: ImageView = view.findViewById(R.id.blog_icon)
            val chatroomIcon: ImageView = view.findViewById(R.id.chatroom_icon)
            // 上下移动时的标记
            moreIcon = view.findViewById(R.id.teldara_more_iv)
            floatingTopView = view.findViewById(R.id.teldara_floating_top_view)
            floatingBottomView = view.findViewById(R.id.teldara_floating_bottom_view)
            dividerTop = view.findViewById(R.id.teldara_item_divider_top)
            dividerBottom = view.findViewById(R.id.teldara_item_divider_bottom)
            urlText = view.findViewById(R.id.forum_url)
            adminIcon = view.findViewById(R.id.admin_icon)
            // The group position and its current view type go to onGroupClick, so the listener
            // tells forum rows and the add-account entry apart by type.
            view.setOnClickListener {
                val listener = clickListener ?: return@setOnClickListener
                val adapter = adapterRef.get() ?: return@setOnClickListener
                // With a row picked for moving, the tap clears the pick and is consumed, as for
                // sytaria rows.
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnClickListener
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnClickListener
                // The listener must be a TeldaRaFragment.FragmentGroupClickListener or the cast
                // throws.
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupClickListener).onGroupClick(it, groupPosition, viewType)
            }
            // Long presses follow the same path to onGroupLongClick. Clearing a pick also consumes
            // the press.
            view.setOnLongClickListener {
                val listener = longClickListener ?: return@setOnLongClickListener false
                val adapter = adapterRef.get() ?: return@setOnLongClickListener false
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnLongClickListener true
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnLongClickListener false
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupLongClickListener).onGroupLongClick(it, groupPosition, viewType)
            }
            // The more icon's handlers mirror the row's, including clearing a pending pick, so
            // tapping the icon acts like tapping the row.
            moreIcon.setOnClickListener {
                val listener = clickListener ?: return@setOnClickListener
                val adapter = adapterRef.get() ?: return@setOnClickListener
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnClickListener
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnClickListener
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupClickListener).onGroupClick(it, groupPosition, viewType)
            }
            moreIcon.setOnLongClickListener {
                val listener = longClickListener ?: return@setOnLongClickListener false
                val adapter = adapterRef.get() ?: return@setOnLongClickListener false
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnLongClickListener true
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnLongClickListener false
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupLongClickListener).onGroupLongClick(it, groupPosition, viewType)
            }
        }
    }

    /**
     * Grid-layout holder shared by forum cells (513) and the add-account cell (514).
     */
    class GridForumViewHolder(
        view: View,
        adapter: TeldaRaAdapter,
        var groupClickListener: GroupClickListener?,
        var groupLongClickListener: GroupLongClickListener?
    ) : BaseViewHolder(view) {

        val adapterRef = WeakReference(adapter)

        val rootView: View = view
        val logoView: ImageView
        val nameText: TextView

        init {
            logoView = view.findViewById(R.id.ob_tag_item_image)
            nameText = view.findViewById(R.id.ob_tag_item_text)
            // Clips the cell's content, including the cropped icon, to the view's outline.
            view.setClipToOutline(true)
            view.setOnClickListener {
                val listener = groupClickListener ?: return@setOnClickListener
                val adapter = adapterRef.get() ?: return@setOnClickListener
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnClickListener
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnClickListener
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupClickListener).onGroupClick(it, groupPosition, viewType)
            }
            view.setOnLongClickListener {
                val listener = groupLongClickListener ?: return@setOnLongClickListener false
                val adapter = adapterRef.get() ?: return@setOnLongClickListener false
                if (adapter.expandedPosition != -1) {
                    adapter.expandPendingAndNotify(-1)
                    return@setOnLongClickListener true
                }
                val groupPosition = adapter.getGroupPositionOf(it)
                if (groupPosition == -1) return@setOnLongClickListener false
                val viewType = adapter.getGroupItemViewType(groupPosition)
                (listener as TeldaRaFragment.FragmentGroupLongClickListener).onGroupLongClick(it, groupPosition, viewType)
            }
        }
    }

    /**
     * Holder for the tip at position 0.
     */
    class TipViewHolder(
        view: View,
        adapter: TeldaRaAdapter,
        var clickListener: GroupClickListener?
    ) : BaseViewHolder(view) {

        val adapterRef = WeakReference(adapter)

        val rootView: View = view
        init {
            val logoView = view.findViewById<ImageView>(R.id.large_tip_icon)
            val textView = view.findViewById<TextView>(R.id.large_tip_text)
            val closeButton = view.findViewById<ImageView>(R.id.large_tip_close_icon)
            // The close icon is the only view here given a click handler.
            closeButton.setOnClickListener(NotificationViewHolder(this))
        }
    }

    /**
     * Base for all group holders. It adds the expand-state storage that ExpandableItemViewHolder
     * needs on top of the library's drag-state holder.
     */
    abstract class BaseViewHolder(view: View) : AbstractDraggableItemViewHolder(view),
        ExpandableItemViewHolder {
        /**
         * The expandable manager writes these flags through setExpandStateFlags and reads them
         * back, and getExpandState wraps them in a new ExpandableItemState on each call.
         */
        var expandFlags: Int = 0

        final override fun getExpandStateFlags(): Int = expandFlags

        override fun getExpandState() = ExpandableItemState().apply { flags = expandFlags }

        final override fun setExpandStateFlags(flags: Int) {
            expandFlags = flags
        }
    }

    /**
     * Holder for the spacer row (type 32). Spacers are never rebound, so all of their setup
     * happens in init.
     */
    class SpacerViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
        val rootView: View = view

        override fun onClick(v: View) {
        }
        init {
            val lp: ViewGroup.LayoutParams = view.layoutParams
            // Fixed height of 12dp, converted to pixels for the view's density.
            lp.height = DensityUtils.dpToPx(view.context, 12f)
            view.setLayoutParams(lp)
            // The background color follows the theme: a light gray or black.
            view.setBackgroundResource(ThemeUtils2.pickByTheme(view.context, R.color.background_gray_l, R.color.all_black) as Int)
        }
    }
    /**
     * These listener interfaces declare no methods. The holders cast them to TeldaRaFragment
     * listener types to call onGroupClick or onGroupLongClick, or to reach the fragment and
     * activity references.
     */
    interface GroupClickListener
    interface GroupLongClickListener
    interface ChildClickListener
    interface ChildLongClickListener
}
