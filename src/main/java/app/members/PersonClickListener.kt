package app.members

import android.view.View
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A tap on a person of a card's list reports the person, to open their profile. */
class PersonClickListener(val holder: PersonViewHolder, val listener: CardActionListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onCardAction(CardActionName.ForumCurrentlyOnlineCard_HeadIconAction, holder.user, holder.adapterPosition)
    }
}
