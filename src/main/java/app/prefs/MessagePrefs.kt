package app.prefs

import android.preference.PreferenceManager
import com.melvodex.base.forum.ForumStatus
import com.syledor.tapatalkpro.MelvodexApp

/** The forums with new private messages, as a message's push marks them ("TKInboxFragment_fid": "fid," each). */
object MessagePrefs {
    /** Takes the forum's mark off: its messages have been seen. */
    @JvmStatic
    fun clearUnread(forumStatus: ForumStatus) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance)
        val marked = prefs.getString("TKInboxFragment_fid", "")!!.split(",")
        prefs.edit().putString("TKInboxFragment_fid",
            marked.filter { it.isNotEmpty() && it != forumStatus.forumId }.joinToString("") { "$it," }).apply()
    }
}
