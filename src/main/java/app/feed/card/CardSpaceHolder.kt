package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The gap between cards: the height and flag its layout params were last given. */
class CardSpaceHolder(view: View) : RecyclerView.ViewHolder(view) {
    var height = 0
    var flag = 0
}
