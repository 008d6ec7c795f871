package avatar

import android.content.Context
import android.preference.PreferenceManager
import app.session.UserSession

/** The signed-in account's avatar url, as sign-in keeps it in the app's preferences. */
class AvatarProvider {
    var appContext: Context? = null

    /** "" until appContext is set or when the account has none. */
    val avatar: String
        get() = appContext?.let { PreferenceManager.getDefaultSharedPreferences(it).getString(UserSession.KEY_AVATAR, "") } ?: ""

    object Holder {
        val INSTANCE = AvatarProvider()
    }
}
