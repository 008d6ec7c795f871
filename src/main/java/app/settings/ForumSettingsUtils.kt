package app.settings

import android.preference.PreferenceManager
import com.melvodex.base.forum.ForumStatus
import com.syledor.tapatalkpro.MelvodexApp

/**
 * Per-forum flags kept in the default preferences under "<forum id>|<key>".
 */
object ForumSettingsUtils {

    /**
     * Records whether the forum's screen named by key has been shown; without a forum, nothing.
     */
    @JvmStatic
    fun markShown(forumStatus: ForumStatus?, key: String, shown: Boolean) {
        if (forumStatus == null) return
        PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance).edit()
            .putBoolean("${forumStatus.id}|$key", shown)
            .apply()
    }

    /** An app-wide flag, such as a tab's "has news" mark ("feed" is cleared when the feed shows). */
    @JvmStatic
    fun setFlag(key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance).edit().putBoolean(key, value).apply()
    }
}
