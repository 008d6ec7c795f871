/*
 * On click, removes the card at position through the callback. A FeedRecommendDataModel whose
 * forumID is not "global" returns right after that removal. Any other data also records the
 * current time under show_feed_recommend_forums_card and drops the recommended-forum cache entry,
 * ignoring cache exceptions.
 */
package app.feed

import android.app.Activity
import android.content.DialogInterface
import android.preference.PreferenceManager
import app.cache.CacheManager
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import kotlin.jvm.internal.r_2

class FeedRecommendClickListener(
    val position: Int,
    activity: AccountEntryActivity,
    val callback: CardListOwner?,
    val data: Any?
) : DialogInterface.OnClickListener {

    val activity: Activity = activity

    override fun onClick(dialog: DialogInterface, which: Int) {

        if (data is FeedRecommendDataModel) {
            if ("global" != data.forumID) {
                data.feedId
                callback!!.removeItemAt(position)
                return
            }
        }

        if (callback != null) {
            // The timestamp is in milliseconds and is stored in the default shared preferences.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply()
            val cacheFeedURLKey =
                r_2.C("feedlist_recommend_forum_data_cache_key660")
            try {
                CacheManager.getInstance(activity).remove(cacheFeedURLKey)
            } catch (ignore: Exception) {
            }
        }
        // callback must be non-null on this path; the !! throws otherwise.
        callback!!.removeItemAt(position)
    }
}
