/*
 * Parses a user-list API response, updates follow counters for action types 2 and 3, and hands the
 * parsed UserBean list to the callback. Type 2 goes to the shared FollowCounterHolder instance.
 * Type 3 goes to default shared preferences.
 */
package com.melvodex.base.network.action

import android.content.Context
import android.preference.PreferenceManager
import app.util.StringUtils
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.j_2
import profilecache.AvatarProvider

@Deprecated("Deprecated in Java")
class FollowerCountAction(context: Context) {

    var callback: UserListCallback? = null
    val context: Context = context.applicationContext
    val followerStore: AvatarProvider = AvatarProvider.FollowCounterHolder.INSTANCE
        .also { it.context = this.context }

    fun interface UserListCallback {
        fun onUsers(users: ArrayList<UserBean>?)
    }

    fun handleResponse(actionType: Int, response: Any?) {
        // With no callback set, the response is dropped and no counter is updated.
        val callback = callback ?: return
        val apiResponse = ApiResponse.parse(response)

        // A failed or empty response is reported as null, unlike the empty list used when the data
        // simply has no users.
        if (apiResponse == null || !apiResponse.success || apiResponse.data == null) {
            callback.onUsers(null)
            return
        }

        val data = apiResponse.data
        // optInt yields 0 when "count" is missing, so a missing count still overwrites the stored
        // counters.
        val count = data.optInt("count")
        val store = followerStore

        if (actionType == 2) {
            store.setFollowingCount(count)
        }
        if (actionType == 3) {
            // A negative count is clamped, so -3 is stored as 0. Action types other than 2 and 3
            // store nothing.
            val followerCount = if (count < 0) 0 else count
            PreferenceManager.getDefaultSharedPreferences(store.context).edit()
                .putInt("melvodex_follower_count", followerCount).apply()
        }

        val users = ArrayList<UserBean>()
        val list = apiResponse.data.optJSONArray("list")
        // A missing or empty "list" gives an empty list, not null.
        if (list == null || list.length() == 0) {
            callback.onUsers(users)
            return
        }
        for (i in 0 until list.length()) {
            val user = list.optJSONObject(i)
            // An element that fails to convert is skipped, and the remaining users are still
            // returned.
            try {
                val bean = j_2.o(user)
                if (bean != null) {
                    // A user with fuid 0 and no display name or username is shown as "Guest".
                    if (bean.getFuid() == 0 && StringUtils.isEmpty(bean.getForumUserDisplayNameOrUserName())) {
                        bean.setForumUsername("Guest")
                    }
                    users.add(bean)
                }
            } catch (ignored: Exception) {
                // Ignore parsing errors for malformed objects within the array
            }
        }
        callback.onUsers(users)
    }
}
