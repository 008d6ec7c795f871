/*
 * Holds the six step rows of a forum's setup card, looked up once by id in a fixed order. It sets
 * each row's visibility and done state when asked.
 */
package app.forum.update

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.feed.card.CardSeeMoreListener
import com.melvodex.trinitunercomv3forums.R

/** The forum's next-steps card: one row a step, shown where it applies and checked once done. */
class ForumUpdateHolder(view: View, val listener: CardActionListener, val seeMoreListener: CardSeeMoreListener) :
    RecyclerView.ViewHolder(view) {
    /**
     * The order follows the id list: index 0 is the logo row and index 5 is the share-to-contacts
     * row.
     */
    val views: List<View> = listOf(
        R.id.forum_update_logo, R.id.forum_update_cover, R.id.forum_update_add_short_desc,
        R.id.forum_update_welcome_message, R.id.forum_update_start_first_topic, R.id.forum_update_share_to_contacts
    ).map { view.findViewById(it) }

    /**
     * Hidden rows use GONE, so they take no space. A done step sets the activated state, which
     * state-list drawables on the row can draw.
     */
    fun bind(row: View, shown: Boolean, done: Boolean) {
        row.visibility = if (shown) View.VISIBLE else View.GONE
        row.isActivated = done
    }
}
