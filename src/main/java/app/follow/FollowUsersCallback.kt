/*
 * Wraps another user list callback. When r_2.U rejects the data and the target account is the
 * signed-in user, the users are stored through the follow user DAO. The same list is then passed
 * on to the inner callback.
 */
package app.follow

import app.session.UserSession
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.FollowerCountAction
import kotlin.jvm.internal.r_2
import java.util.ArrayList

class FollowUsersCallback(targetAuid: Int, callback: FollowerCountAction.UserListCallback?) :
    FollowerCountAction.UserListCallback {

    val targetAuid: Int = targetAuid
    val callback: FollowerCountAction.UserListCallback? = callback

    override fun onUsers(data: ArrayList<UserBean>?) {
        // The inner callback receives data either way, including null.
        if (!r_2.U(data)) {
            val currentAuid = UserSession.getInstance().getUserId()
            if (targetAuid == currentAuid) {
                TkForumDaoCore.getFollowUserDao().followUsers(data)
            }
        }
        val listCallback = callback
        if (listCallback != null) {
            listCallback.onUsers(data)
        }
    }
}
