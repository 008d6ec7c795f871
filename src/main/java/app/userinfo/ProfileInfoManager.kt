package app.userinfo

import android.content.Context

/** The profile-info confirmation's one instance: the context whose preferences say whether the user confirmed it. */
class ProfileInfoManager {
    lateinit var context: Context

    object Holder {
        @JvmField
        val INSTANCE = ProfileInfoManager()
    }
}
