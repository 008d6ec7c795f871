package app.notification

import android.view.View
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A long press on a notification row of a card's list reports the notification, for its menu. */
class NotificationLongClickListener(val holder: NotificationBinder.NotificationViewHolder, val listener: CardActionListener) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        listener.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick, holder.notificationData, holder.adapterPosition)
        return true
    }
}
