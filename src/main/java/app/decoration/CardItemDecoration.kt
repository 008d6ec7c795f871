package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R

/** The gallery's cells, half the column spacing on each side so that neighbours are a full spacing apart. */
class CardItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val half = context.resources.getDimensionPixelOffset(R.dimen.gallery_card_column_spacing) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}
