package app.members

import android.view.View
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** The follow button of a person of a card's list reports the person to the card. */
class PersonButtonListener(val holder: PersonViewHolder, val listener: CardActionListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onCardAction(CardActionName.DiscussionCard_UserHeaderIconClickAction, holder.user, holder.adapterPosition)
    }
}
