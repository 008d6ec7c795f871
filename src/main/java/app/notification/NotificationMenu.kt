package app.notification

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.links.ThreadOpener
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.NotificationData

/** Opens a notification row, and builds its menu (read or unread), for the list that adapter fills. */
open class NotificationMenu(val activity: Activity) {
    var adapter: NotificationAdapter? = null

    /** The row's menu; a choice goes to the list's listener as onItemActionSelected (0 read, 1 unread). */
    fun buildDialog(item: NotificationData, isMessage: Boolean): AlertDialog {
        val items = arrayOf(activity.getString(R.string.mark_read), activity.getString(R.string.conversation_mark_unread))
        return AlertDialog.Builder(activity)
            .setItems(items) { _, which ->
                adapter!!.listener.onItemActionSelected(adapter!!.getItems().indexOf(item), which)
            }
            .create()
    }

    /** Marks the row read and opens the thread that it is about, at its post. */
    fun openNotification(item: NotificationData) {
        item.isUnread = false
        adapter?.notifyDataSetChanged()
        if (item.topicId.isNullOrEmpty()) return
        val topic = Topic()
        topic.id = item.topicId
        topic.title = item.title
        topic.postId = item.postId
        topic.melvodexForumId = item.forumId
        ThreadOpener.openThreadFromAccount(4, activity, topic, false)
    }
}
