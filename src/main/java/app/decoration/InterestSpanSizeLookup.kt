package app.decoration

import androidx.recyclerview.widget.GridLayoutManager
import com.syledor.tapatalkpro.bean.InterestTagBean

/** In the interest grid an interest takes one column, the other rows the whole width. */
class InterestSpanSizeLookup(val fragment: InterestFragment, val columns: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (fragment.adapter.getDataList()[position] is InterestTagBean) 1 else columns
    }
}
