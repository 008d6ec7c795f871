package app.norranix

import android.view.View
import app.feed.CardActionListener
import app.forum.AppUtils
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * A tap on a sytaria row, reported with the row's current adapter position. position is the one
 * the row was built with.
 */
class SytariaClickListener(val holder: SytariaViewHolder, val position: Int, val feedback: CardActionListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppUtils.notifyCardAction(feedback, holder.adapterPosition, CardActionName.DiscussionCard_ItemClickAction)
    }
}
