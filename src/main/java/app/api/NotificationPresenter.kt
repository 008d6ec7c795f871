/*
 * Turns a service reply into a Notification. ApiResponse.parse checks the reply, unread_count
 * becomes the badge number, and each entry of data.list becomes a NotificationData holding its
 * users. NotificationLoadTask calls parse and turns a null result into an error.
 */
package app.api

import android.content.Context
import com.melvodex.base.model.UserInfo
import com.melvodex.base.network.engine.ApiResponse
import com.syledor.tapatalkpro.bean.Notification
import com.syledor.tapatalkpro.bean.NotificationData

/**
 * Reads a page of a notification tab from the service's reply: its rows and the unread count for
 * the badge; null when the service refused.
 */
class NotificationPresenter(val context: Context?) {

    fun parse(reply: Any?): Notification? {
        val response = ApiResponse.parse(reply)
        // A failed reply, one that cannot be parsed, or one with no data gives null instead of an
        // empty notification.
        if (response == null || !response.success || response.data == null) return null
        val notification = Notification()
        notification.totalBadgeNumber = response.data.optInt("unread_count")
        // A reply with no list still returns the badge count, with no rows.
        val list = response.data.optJSONArray("list") ?: return notification
        for (i in 0 until list.length()) {
            // A list element that is not a JSON object makes getJSONObject throw JSONException,
            // and parse does not catch it. Missing fields take the opt defaults: empty text, a
            // timestamp of 0 and unread false.
            val row = list.getJSONObject(i)
            val data = NotificationData()
            data.feedId = row.optString("feed_id")
            data.notificationType = row.optString("type")
            data.forumId = row.optString("fid")
            data.forumName = row.optString("forum_name")
            data.topicId = row.optString("tid")
            data.postId = row.optString("pid")
            data.title = row.optString("title")
            data.time = row.optInt("timestamp")
            data.isUnread = row.optBoolean("unread")
            val users = row.optJSONArray("users")
            if (users != null) {
                for (j in 0 until users.length()) {
                    val user = users.getJSONObject(j)
                    val info = UserInfo()
                    info.initUserInfo(user.optString("username"), user.optString("uid"), user.optString("avatar"))
                    data.userList.add(info)
                }
            }
            // The first listed user becomes the entry's actor, filling fuid and userName. With no
            // users, both keep their defaults.
            if (data.userList.isNotEmpty()) {
                data.fuid = (data.userList[0] as UserInfo).userid
                data.userName = (data.userList[0] as UserInfo).username
            }
            notification.notificationDatas.add(data)
        }
        return notification
    }
}
