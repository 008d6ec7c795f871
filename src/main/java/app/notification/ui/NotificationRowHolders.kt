package app.notification.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.notification.NotificationListener
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.NotificationData

/**
 * A row of the notification lists: avatar, text, time, forum line, unread mark and menu button. A
 * tap on the row opens it, on the avatar runs its action, on the button opens its menu.
 */
open class NotificationRowHolder(
    view: View,
    val listener: NotificationListener,
    avatarId: Int = R.id.notification_avatar,
    contentId: Int = R.id.notification_content,
    timeId: Int = R.id.notification_time,
    unreadId: Int = R.id.notification_unread,
) : NotificationViewHolder(view) {
    val avatarView: TKAvatarImageView = view.findViewById(avatarId)
    val contentView: TextView = view.findViewById(contentId)
    val timeView: TextView = view.findViewById(timeId)
    val unreadView: View = view.findViewById(unreadId)
    val iconView: ImageView = view.findViewById(R.id.notification_forum_icon)
    val forumNameView: TextView = view.findViewById(R.id.notification_forum_name)
    val actionView: View = view.findViewById(R.id.notification_action)

    init {
        view.setOnClickListener { listener.onItemClick(bindingAdapterPosition) }
        avatarView.setOnClickListener { listener.onItemAction(bindingAdapterPosition) }
    }

    fun bindActions(data: NotificationData, actionView: View) {
        updateUnreadIndicator(data, unreadView)
        actionView.setOnClickListener { listener.onItemMenuClick(bindingAdapterPosition) }
    }
}

class YouViewHolder(view: View, listener: NotificationListener) : NotificationRowHolder(view, listener)

class FollowViewHolder(view: View, listener: NotificationListener) : NotificationRowHolder(view, listener)

/** A message row, in the layout that the message lists share. */
class MessageViewHolder(view: View, listener: NotificationListener) : NotificationRowHolder(
    view, listener, R.id.notificationmessage_usericon, R.id.notificationmessage_content,
    R.id.notificationmessage_time, R.id.notification_unreadicon,
)

/** A subscription row: also the avatars of up to five authors with the count of the rest, and up to five topics. */
class SubscriptionViewHolder(view: View, listener: NotificationListener) : NotificationRowHolder(view, listener) {
    val forumIconView: ImageView = iconView
    val containerView: View = view.findViewById(R.id.notification_avatars)
    val avatar1: ImageView = view.findViewById(R.id.notification_avatar1)
    val avatar2: ImageView = view.findViewById(R.id.notification_avatar2)
    val avatar3: ImageView = view.findViewById(R.id.notification_avatar3)
    val avatar4: ImageView = view.findViewById(R.id.notification_avatar4)
    val avatar5: ImageView = view.findViewById(R.id.notification_avatar5)
    val moreBackground: ImageView = view.findViewById(R.id.notification_more_bg)
    val moreCountView: TextView = view.findViewById(R.id.notification_more_count)
    val topicIconViews: List<View> = listOf(R.id.notification_topic1, R.id.notification_topic2,
        R.id.notification_topic3, R.id.notification_topic4, R.id.notification_topic5).map { view.findViewById(it) }
    val topicViews: List<TextView> = listOf(R.id.notification_topic1_title, R.id.notification_topic2_title,
        R.id.notification_topic3_title, R.id.notification_topic4_title, R.id.notification_topic5_title)
        .map { view.findViewById(it) }
}
