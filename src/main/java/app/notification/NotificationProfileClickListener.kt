/*
 * Handles a tap on a notification's profile area. Notifications with no attached forum, except
 * "follow" ones, are simply opened through a new NotificationMenu. For every other notification
 * the code finds a user and launches the forum profile screen through an app-specific URI. The
 * user comes from the notification's user list; when that check fails, it is built from the first
 * display item's author, and if neither source gives a user the tap does nothing.
 */
package app.notification

import android.content.Intent
import android.net.Uri
import android.view.View
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserInfo
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import app.util.ForumIdUtil

class NotificationProfileClickListener(
    private val holder: NotificationMenu,
    private val notificationData: NotificationData,
    position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = holder.activity
        val notificationMenu = NotificationMenu(activity)

        // Follow notifications take the profile path even when no forum is attached.
        if (notificationData.getMelvodexForum() == null
            && "follow" != notificationData.getNotificationType()
        ) {
            notificationMenu.openNotification(notificationData)
        } else {
            val userInfo: UserInfo?
            if (!kotlin.jvm.internal.r_2.U(notificationData.getUserList())) {
                // The first entry of the user list is taken as the profile to show.
                userInfo = notificationData.getUserList()[0] as UserInfo
            } else {
                if (!kotlin.jvm.internal.r_2.U(notificationData.getDisplayItemList())) {
                    if (notificationData.getDisplayItemList().size > 0) {
                        val displayItemBean: SytariaDisplayItemBean =
                            notificationData.getDisplayItemList()[0] as SytariaDisplayItemBean
                        // The profile user is built from the author name, id and avatar of the
                        // first display item.
                        userInfo = UserInfo()
                        userInfo.initUserInfo(
                            displayItemBean.getAuthorName(),
                            displayItemBean.getAuthorId(),
                            displayItemBean.getAuthorAvatar()
                        )
                    } else {
                        // With no display items there is no user to show, so the tap is ignored.
                        return
                    }
                } else {
                    return
                }
            }
            // Award notifications go on only when r_2.s0 gives a non-zero value for the user id;
            // all other types need only a non-null user.
            if (userInfo != null && ("award" != notificationData.getNotificationType() || kotlin.jvm.internal.r_2.s0(
                    userInfo.getUserid()
                ) != 0)
            ) {
                var forumId: Int
                val melvodexForum: MelvodexForum? = notificationData.getMelvodexForum()
                // The notification's forum id string is parsed, with 0 as the default when it
                // can't be parsed; an attached forum's id overrides it.
                forumId = ForumIdUtil.parseInt(notificationData.getForumId(), 0)
                if (melvodexForum != null) {
                    forumId = melvodexForum.id
                }
                val params = ProfileParams()
                val intent: Intent =
                    Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse(activity.applicationContext.packageName + "://" + "profile" + "/" + "view_forum_profile")
                params.forumId = forumId
                // The forum id travels twice, once as its own extra and once inside ProfileParams.
                intent.putExtra("melvodex_forum_id", forumId)
                params.userName = userInfo.getUsername()
                params.userId = userInfo.getUserid()
                params.fromNotification = true
                intent.putExtra("forum_profile", params)
                val requestCode = params.requestCode
                // The profile screen is started for a result only when the params carry a non-zero
                // request code.
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    activity.startActivity(intent)
                }
            }
        }

    }
}
