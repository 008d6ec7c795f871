package com.syledor.tapatalkpro.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves an 8 dp gap under each row of a list. */
class SpaceItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, (8 * view.resources.displayMetrics.density).toInt())
    }
}
