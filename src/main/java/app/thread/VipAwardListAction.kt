/*
 * Builds the parameters for one page of a post's VIP awards and sends the HTTP request when the
 * emitter is subscribed. VipAwardJsonCallback parses the reply and emits to the same emitter.
 */
package app.thread

import androidx.appcompat.widget.m_2
import app.award.PostAward
import com.melvodex.base.network.action.HttpRequestAction
import rx.Emitter
import rx.functions.Action1

/**
 * Retrieve the VIP awards given for a specific post.
 */
class VipAwardListAction(private val awardNotifier: AwardNotifier,
                         private val postId: String,
                         private val page : Int) : Action1<Emitter<List<PostAward>>> {
    /**
     * The page size is fixed here, so callers choose only the page number.
     */
    private val perPage = 200

    override fun call(emitter: Emitter<List<PostAward>>) {
        val context = awardNotifier.context
        val requestBuilder = m_2.c(context)
        requestBuilder.g(true, true)
        val requestParams = requestBuilder.a()
        // fid is the forum status id, the same id the menu intents send as melvodex_forum_id.
        requestParams["fid"] = awardNotifier.forumStatus.id
        requestParams["pid"] = postId
        requestParams["page"] = page
        requestParams["per_page"] = perPage
        HttpRequestAction(context).request("https://api.example/api/user/account/list_post_vip_award", requestParams, VipAwardJsonCallback(emitter, awardNotifier))
    }
}
