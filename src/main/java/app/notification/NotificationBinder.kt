/*
 * Opens notification rows through the inherited NotificationMenu and colours user names by theme
 * for a card's notification list. NotificationViewHolder keeps one row's views, found once when
 * the holder is built. It also keeps the notification it shows, which the row's click listeners
 * read back.
 */
package app.notification

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ThemeUtils2
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.NotificationData

/** The notification rows of a card's list: opened as NotificationMenu opens them, users named in the name colour. */
class NotificationBinder(activity: Activity) : NotificationMenu(activity) {

    /**
     * ThemeUtils2 wraps the name in a font colour, choosing text_black_3b or text_white by the
     * current theme.
     */
    fun formatUsername(name: String?): String =
        ThemeUtils2.wrapInFontColor(name, true, ThemeUtils2.getThemedColor(activity, R.color.text_black_3b, R.color.text_white))

    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // This must be assigned before any tap on the row. The click and long-press listeners read
        // it, and lateinit throws if it was never set.
        lateinit var notificationData: NotificationData
        val avatar: ImageView = view.findViewById(R.id.notification_avatar)
        val titleView: TextView = view.findViewById(R.id.notification_content)
        val forumIcon: ImageView = view.findViewById(R.id.notification_forum_icon)
        val forumNameView: TextView = view.findViewById(R.id.notification_forum_name)
        val timeView: TextView = view.findViewById(R.id.notification_time)
        val unreadView: View = view.findViewById(R.id.notification_unread)
        // These are five fixed avatar slots, and moreAvatar and moreCount are separate views next
        // to them.
        val avatar1: ImageView = view.findViewById(R.id.notification_avatar1)
        val avatar2: ImageView = view.findViewById(R.id.notification_avatar2)
        val avatar3: ImageView = view.findViewById(R.id.notification_avatar3)
        val avatar4: ImageView = view.findViewById(R.id.notification_avatar4)
        val avatar5: ImageView = view.findViewById(R.id.notification_avatar5)
        val moreAvatar: ImageView = view.findViewById(R.id.notification_more_bg)
        val moreCount: TextView = view.findViewById(R.id.notification_more_count)
        val bottomDivider: View = view.findViewById(R.id.notification_bottom_divider)
        val container: ViewGroup = view.findViewById(R.id.notification_display_items)
    }
}
