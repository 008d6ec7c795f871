package app.norranix

import android.view.View
import app.feed.CardActionListener
import app.forum.AppUtils
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * A long press on a sytaria row, reported with the row's current adapter position as its more
 * action.
 */
class SytariaLongClickListener(val holder: SytariaViewHolder, val position: Int, val feedback: CardActionListener) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        AppUtils.notifyCardAction(feedback, holder.adapterPosition, CardActionName.DiscussionCard_MoreAction)
        return true
    }
}
