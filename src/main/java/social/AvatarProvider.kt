package social

import android.content.Context
import android.preference.PreferenceManager

/** The signed-in account's follow counters, kept in the default preferences. */
class AvatarProvider {
    var context: Context? = null

    fun setFollowingCount(count: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("melvodex_following_count", count).apply()
    }

    /** The following count. */
    fun getCount(): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("melvodex_following_count", 0)

    fun setCount(count: Int) = setFollowingCount(count)

    object FollowCounterHolder {
        @JvmField
        val INSTANCE = AvatarProvider()
    }

    companion object {
        @JvmStatic
        fun attach(context: Context) {
            FollowCounterHolder.INSTANCE.context = context.applicationContext
        }

        @JvmStatic
        fun getInstance(): AvatarProvider = FollowCounterHolder.INSTANCE
    }
}
