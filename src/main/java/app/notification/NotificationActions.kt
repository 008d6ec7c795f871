package app.notification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.util.ForumIdUtil
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserInfo
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import com.syledor.tapatalkpro.bean.NotificationData

/** A row's own action (the profile of who did it) and the menu's choices for it. */
class NotificationActions(val activity: Activity?, val forumStatus: ForumStatus?) {

    /** Opens the forum profile of the row's first user. */
    fun handleAction(item: NotificationData) {
        if (activity == null || item.userList.isEmpty()) return
        val user = item.userList[0] as UserInfo
        val params = ProfileParams()
        params.forumId = item.melvodexForum?.id ?: ForumIdUtil.parseInt(item.forumId, 0)
        params.userId = user.userid
        params.userName = user.username
        params.fromNotification = true
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(activity.packageName + "://profile/view_forum_profile"))
        intent.putExtra("melvodex_forum_id", params.forumId)
        intent.putExtra("forum_profile", params)
        activity.startActivity(intent)
    }

    /** The menu's choice: 0 marks the row read, 1 unread. */
    fun applyAction(item: NotificationData, which: Int) {
        item.isUnread = which == 1
    }
}
