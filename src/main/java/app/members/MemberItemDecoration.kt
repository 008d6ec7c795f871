package app.members

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves room above the first row when the list sits under a header (has_head_space). */
class MemberItemDecoration(val fragment: MemberListFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (fragment.hasHeadSpace && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = view.resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material)
        }
    }
}
