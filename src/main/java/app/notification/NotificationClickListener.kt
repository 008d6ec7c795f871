package app.notification

import android.view.View
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A tap on a notification row of a card's list reports the notification. */
class NotificationClickListener(val holder: NotificationBinder.NotificationViewHolder, val listener: CardActionListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_Click, holder.notificationData, holder.adapterPosition)
    }
}
