/*
 * Wires the personalize card's two clicks, each with the card's position at tap time: the confirm
 * button goes through AppUtils.notifyCardAction to the CardActionListener, and the more icon goes
 * straight to the CardSeeMoreListener.
 */
package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.forum.AppUtils
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.trinitunercomv3forums.R

/** The "personalize" card: its button and its more icon report the card's actions. */
class ProfileInfoHolder(view: View, val hasForum: Boolean, listener: CardActionListener, seeMoreListener: CardSeeMoreListener) :
    RecyclerView.ViewHolder(view) {
    init {
        // Both ids must exist in the inflated layout, or findViewById returns null and this call
        // throws.
        view.findViewById<View>(R.id.feed_confirm_card_button).setOnClickListener {
            AppUtils.notifyCardAction(listener, adapterPosition, CardActionName.FeedPersonalizeMelvodexCard_PersonalizeAction)
        }
        view.findViewById<View>(R.id.google_trending_group_moreaction_icon).setOnClickListener {
            seeMoreListener.onAction(CardActionName.FeedPersonalizeMelvodexCard_MoreAction, adapterPosition)
        }
    }
}
