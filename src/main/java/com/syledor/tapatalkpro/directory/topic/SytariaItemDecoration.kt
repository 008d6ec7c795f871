/*
 * Adds vertical gaps in the expandable forum list: a top gap above adapter position 0 and a bottom
 * gap under the last child of every group. Each flat adapter position is mapped to a group and a
 * child through the activity's expandable manager.
 */
package com.syledor.tapatalkpro.directory.topic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.melvodex.trinitunercomv3forums.R

class SytariaItemDecoration(private val activity: TKSelectForumToComposeTopicActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val group: Int = RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(position))
        val child: Int = RecyclerViewExpandableItemManager.getPackedPositionChild(activity.expandableManager.getExpandablePosition(position))
        if (position == 0) {
            outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
        }
        val adapter: ExpandableSytariaAdapter? = activity.adapter
        if (adapter != null) {
            // The range check skips positions that map outside the adapter's groups, such as a
            // negative group.
            if (group >= 0 && group < adapter.getGroupCount()) {
                // Group header rows have child -1, so for a group with no children, 0 - 1 = -1
                // matches and the header itself gets the bottom gap.
                if (child == adapter.getChildCount(group) - 1) {
                    outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
                }
            }
        }
    }

}
