package app.norranix

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

/**
 * Leaves a 1dp gap under each row of a sytaria list.
 */
class SytariaItemDecoration(val fragment: SytariaListFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, DensityUtils.dpToPx(fragment.hostActivity, 1f))
    }
}
