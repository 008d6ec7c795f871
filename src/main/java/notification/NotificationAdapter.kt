package notification

import android.content.Context
import android.preference.PreferenceManager

/** The unread count of the notifications tab's badge ("notification_badgenumber"). */
object NotificationAdapter {
    @JvmStatic
    fun setUnreadCount(context: Context, count: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("notification_badgenumber", count).apply()
    }
}
