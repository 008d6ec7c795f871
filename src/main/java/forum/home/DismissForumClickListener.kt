package forum.home

import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.feed.FeedCardAdapter
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * Dismisses a forum's card: the forum goes into "main_feed_dimiss_fids" as "fid-time" (the feed
 * drops entries after 30 days) and the card leaves the list.
 */
class DismissForumClickListener(val position: Int, val activity: Activity, val editor: SharedPreferences.Editor,
                                val cardActionName: CardActionName, val adapter: FeedCardAdapter?, val forumId: String?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val dismissed = HashSet(PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("main_feed_dimiss_fids", HashSet())!!)
        dismissed.add(forumId + "-" + System.currentTimeMillis())
        editor.putStringSet("main_feed_dimiss_fids", dismissed).apply()
        adapter?.removeItemAt(position)
    }
}
