package app.inbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R

/** An inbox row: sender, subject, preview, forum, time and unread dot; a tap or a long press goes to the listener. */
class MessageViewHolder(view: View, listener: MessageCardListener?) : RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = view.findViewById(R.id.inbox_avatar)
    val userNameView: TextView = view.findViewById(R.id.inbox_username)
    val titleView: TextView = view.findViewById(R.id.inbox_title)
    val contentView: TextView = view.findViewById(R.id.inbox_content)
    val forumIconView: ImageView = view.findViewById(R.id.inbox_forum_icon)
    val forumNameView: TextView = view.findViewById(R.id.inbox_forum_name)
    val timeView: TextView = view.findViewById(R.id.inbox_time)
    val unreadDot: View = view.findViewById(R.id.inbox_unread)

    init {
        view.setOnClickListener { listener?.onMessageClick(this) }
        view.setOnLongClickListener { listener?.onMessageLongClick(this); listener != null }
    }
}
