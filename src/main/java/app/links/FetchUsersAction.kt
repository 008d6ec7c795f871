/*
 * Requests one page of users for a forum through a URL from NetworkEngine.buildUrl, with its final
 * flag false, and passes the response, userId, auId, forumId and the emitter to
 * FetchUsersCallback; nothing is emitted here.
 */
package app.links

import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.NetworkEngine
import app.cards.CardGroup
import rx.Emitter
import rx.functions.Action1

class FetchUsersAction(
    val owner: FollowGroupsPreloader,
    val forumId: Int,
    val userId: Int,
    val auId: Int,
    val page: Int,
    val perPage: Int
) : Action1<Any?> {

    override fun call(emitter: Any?) {
        @Suppress("UNCHECKED_CAST")
        emitter as Emitter<MutableCollection<CardGroup>>

        val url = NetworkEngine.buildUrl(
            owner.context, forumId, userId, auId, page, perPage, false
        )
        OkTkAjaxAction(owner.context).get(
            url,
            FetchUsersCallback(owner, userId, auId, forumId, emitter)
        )
    }
}
