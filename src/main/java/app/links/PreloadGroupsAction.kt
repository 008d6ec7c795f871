/*
 * Preloads the following list with one request for page 1 at a page size of 500 and passes the
 * response and the emitter to FollowingListCallback, which does the emitting. The time of each
 * attempt is written to the default shared preferences before the request goes out, so it is
 * stored even when the request fails.
 */
package app.links

import android.content.Context
import android.preference.PreferenceManager
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.NetworkEngine
import app.cards.CardGroup
import rx.Emitter
import rx.functions.Action1

class PreloadGroupsAction(val owner: FollowGroupsPreloader) : Action1<Any?> {
    val pageIndex = 1
    val pageSize = 500

    override fun call(emitter: Any?) {
        @Suppress("UNCHECKED_CAST")
        emitter as Emitter<MutableCollection<CardGroup>>

        val context: Context = owner.context

        // Record when the following list was last preloaded
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putLong(
            "global_pm_last_preload_all_groups_following_list_time_v1",
            System.currentTimeMillis()
        ).apply()

        val url = NetworkEngine.buildUrl(
            owner.context, 0, 0, 0, pageIndex, pageSize, true
        )
        OkTkAjaxAction(context).get(
            url,
            FollowingListCallback(owner, emitter)
        )
    }
}
