package app.notification

import android.view.View
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean

/** A tap on one of a notification's listed topics opens the notification. */
class NotificationBlogClickListener(
    val binder: NotificationBinder,
    val notificationData: NotificationData,
    val displayItem: SytariaDisplayItemBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        binder.openNotification(notificationData)
    }
}
