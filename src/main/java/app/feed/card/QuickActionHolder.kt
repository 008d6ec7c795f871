package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** The quick-action row of a feed: each action goes to the listener with the row's position. */
class QuickActionHolder(view: View, val listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    init {
        view.findViewById<View>(R.id.quick_action_create_group).setOnClickListener {
            listener.onCardAction(CardActionName.FeedQuickAction_CreateGroup, adapterPosition)
        }
    }
}
