package profilecache

import android.content.Context
import android.preference.PreferenceManager
import app.session.UserSession

/**
 * The signed-in account's avatar and follow counts for the Me tab, as sign-in and the follow
 * lists keep them in the app's preferences ("follower_count", "following_count").
 */
class AvatarProvider {
    var context: Context? = null

    private fun prefs() = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }

    fun avatarUrl(): String = prefs()?.getString(UserSession.KEY_AVATAR, "") ?: ""

    fun followerCount(): Int = prefs()?.getInt("follower_count", 0) ?: 0

    fun followingCount(): Int = prefs()?.getInt("following_count", 0) ?: 0

    object FollowCounterHolder {
        val instance = AvatarProvider()
    }

    companion object {
        /** Points the shared counter at the app's preferences. */
        fun refresh(context: Context) {
            FollowCounterHolder.instance.context = context.applicationContext
        }
    }
}
