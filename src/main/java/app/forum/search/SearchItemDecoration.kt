package app.forum.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

/** A 1dp gap under each row of the search lists. */
class SearchItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = DensityUtils.dpToPx(view.context, 1f)
    }
}
