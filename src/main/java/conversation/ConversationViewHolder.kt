/*
 * Looks up the views of one conversation row by id once, when the holder is created, and reads the
 * relative-time setting and the theme flag from the row's context at that same moment. Binding a
 * row later therefore needs no lookups, and a changed setting only shows in holders created after
 * it. The init wires the click and long-press listeners only when they are given, and each one
 * reads the holder's position at touch time.
 */
package conversation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forum.IndexListener
import app.forum.ViewIndexListener
import app.util.DateConverter
import app.util.ThemeUtils
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R

/** A conversation row: a tap selects it, a long press reports its position. */
class ConversationViewHolder(view: View, listener: ViewIndexListener?, menuListener: IndexListener?) :
    RecyclerView.ViewHolder(view) {

    val avatarView: TKAvatarImageView = view.findViewById(R.id.notificationmessage_usericon)
    val nameView: TextView = view.findViewById(R.id.notificationmessage_username)
    val timeView: TextView = view.findViewById(R.id.notificationmessage_time)
    val subjectView: TextView = view.findViewById(R.id.notificationmessage_title)
    val contentView: TextView = view.findViewById(R.id.notificationmessage_content)
    val newPostIndicator: View = view.findViewById(R.id.notification_unreadicon)
    val showRelativeTime = DateConverter.isRelativeTimeEnabled(view.context)
    // As in the message rows, the flag holds the light theme.
    val isDarkTheme = ThemeUtils.isLightTheme(view.context)

    init {
        listener?.let {
            view.setOnClickListener {
                // The position is read at touch time because the holder is reused for other rows;
                // NO_POSITION, as while the row is being removed, skips the call.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) listener.onItemSelected(pos, it)
            }
        }
        menuListener?.let {
            view.setOnLongClickListener {
                val pos = adapterPosition
                // Returning false leaves the long press unconsumed.
                if (pos == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                menuListener.onIndexChanged(pos)
                true
            }
        }
    }
}
