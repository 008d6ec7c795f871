/*
 * Requests one page of a user's follower list in a forum and hands the response, with the ids and
 * the emitter it was given, to FollowersListCallback; nothing is emitted here.
 */
package app.links

import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import app.cards.CardGroup
import rx.Emitter
import rx.functions.Action1

class FetchFollowersAction(
    val owner: FollowGroupsPreloader,
    val forumId: Int,
    val userId: Int,
    val myUid: Int,
    val page: Int,
    val perPage: Int
) : Action1<Any?> {

    override fun call(emitter: Any?) {
        // The argument must be a non-null Emitter or the cast throws; its type argument is not
        // checked.
        @Suppress("UNCHECKED_CAST")
        emitter as Emitter<MutableCollection<CardGroup>>

        val base = EngineUrls.buildUrl(
            owner.context,
            "https://apis.forumapp.example/api/user/follower/list",
            true, true, true
        )
        val url = "$base&fid=$forumId&uid=$userId&my_uid=$myUid&page=$page&per_page=$perPage"
        OkTkAjaxAction(owner.context).get(
            url,
            FollowersListCallback(owner, userId, myUid, forumId, emitter)
        )
    }
}
