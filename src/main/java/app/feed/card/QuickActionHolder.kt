/*
 * Gives each of the row's four create buttons (group, topic, message, photo) a listener that
 * reports its action with the row's position at tap time.
 */
package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** The quick-action row of a feed: each action goes to the listener with the row's position. */
class QuickActionHolder(view: View, val listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    init {
        // The loop gives each id-to-action pair one listener, so a new button needs only a pair
        // here and its id in the layout.
        mapOf(R.id.quick_action_create_group to CardActionName.FeedQuickAction_CreateGroup,
                R.id.quick_action_create_topic to CardActionName.FeedQuickAction_CreateTopic,
                R.id.quick_action_create_msg to CardActionName.FeedQuickAction_CreateMsg,
                R.id.quick_action_create_photo to CardActionName.FeedQuickAction_CreatePhoto).forEach { (id, action) ->
            view.findViewById<View>(id).setOnClickListener { listener.onCardAction(action, adapterPosition) }
        }
    }
}
