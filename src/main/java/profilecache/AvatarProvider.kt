package profilecache

import android.content.Context
import android.preference.PreferenceManager
import app.session.UserSession
import com.melvodex.base.network.action.ProfileAction

/**
 * The signed-in account's cached info (avatar, follow counts, birthday) as sign-in, the follow
 * lists and the account settings keep it in the app's preferences. One shared instance; the code
 * reaches it under several names (Holder/FollowCounterHolder, INSTANCE/instance, and the companion's
 * refresh/init/attach/getAccount/clearAvatarCache, which all point it at the app's preferences).
 */
class AvatarProvider {
    var context: Context? = null

    /** The same as context, under the name the VIP presenters set it by. */
    var appContext: Context?
        get() = context
        set(value) {
            context = value
        }

    private fun prefs() = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }

    fun avatarUrl(): String = prefs()?.getString(UserSession.KEY_AVATAR, "") ?: ""

    /** "" until the context is set or when the account has none. */
    val avatar: String
        get() = avatarUrl()

    fun followerCount(): Int = prefs()?.getInt(KEY_FOLLOWER_COUNT, 0) ?: 0

    fun followingCount(): Int = prefs()?.getInt(KEY_FOLLOWING_COUNT, 0) ?: 0

    fun setFollowingCount(count: Int) {
        prefs()?.edit()?.putInt(KEY_FOLLOWING_COUNT, count)?.apply()
    }

    /** The following count, as the following list reads it. */
    fun getCount(): Int = followingCount()

    fun setCount(count: Int) = setFollowingCount(count)

    /** Keeps the account's new avatar url ("" when it has none now). */
    fun updateAvatar(url: String) {
        prefs()?.edit()?.putString(UserSession.KEY_AVATAR, url)?.apply()
    }

    fun birthday(): String = prefs()?.getString(KEY_BIRTHDAY, "") ?: ""

    /** Keeps the account's birthday ("yyyy-mm-dd") and sends it to the app's service. */
    fun updateBirthday(birthday: String, @Suppress("UNUSED_PARAMETER") unused: String) {
        val context = context ?: return
        prefs()?.edit()?.putString(KEY_BIRTHDAY, birthday)?.apply()
        ProfileAction(context).update(hashMapOf("birthday" to birthday)) {}
    }

    object FollowCounterHolder {
        @JvmField
        val instance = AvatarProvider()

        @JvmField
        val INSTANCE = instance
    }

    object Holder {
        @JvmField
        val instance = FollowCounterHolder.instance

        @JvmField
        val INSTANCE = instance
    }

    companion object {
        const val KEY_FOLLOWER_COUNT = "melvodex_follower_count"
        const val KEY_FOLLOWING_COUNT = "melvodex_following_count"
        const val KEY_BIRTHDAY = "birthday"

        /** Points the shared instance at the app's preferences. */
        @JvmStatic
        fun refresh(context: Context) {
            FollowCounterHolder.instance.context = context.applicationContext
        }

        @JvmStatic
        fun init(context: Context) = refresh(context)

        @JvmStatic
        fun attach(context: Context) = refresh(context)

        @JvmStatic
        fun getAccount(context: Context) = refresh(context)

        @JvmStatic
        fun clearAvatarCache(context: Context) = refresh(context)

        @JvmStatic
        fun getInstance(): AvatarProvider = FollowCounterHolder.instance
    }
}
