package app.norranix

import android.view.View
import app.util.DensityUtils
import com.brandongogetap.stickyheaders.exposed.StickyHeaderListener

/**
 * Raises a category row while it sticks to the top of the list, so the rows scroll under it.
 */
class CategoryHeaderListener(val fragment: SytariaListFragment) : StickyHeaderListener {

    override fun headerAttached(headerView: View, adapterPosition: Int) {
        headerView.elevation = DensityUtils.dpToPx(fragment.hostActivity, 4f).toFloat()
    }

    override fun headerDetached(headerView: View, adapterPosition: Int) {
        headerView.elevation = 0f
    }
}
