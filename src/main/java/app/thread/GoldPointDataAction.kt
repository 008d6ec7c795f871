/*
 * Starts a gold point data request for one page of a post's awards when the emitter is subscribed.
 * The engine's reply goes to GoldPointDataCallback, which parses it and pushes the award list to
 * the same emitter.
 */
package app.thread

import app.award.PostAward
import com.melvodex.base.network.engine.MelvodexEngine
import rx.Emitter
import rx.functions.Action1

class GoldPointDataAction(private val awardNotifier: AwardNotifier,
                          private val postId: String,
                          private val page : Int,
                          private val perPage: Int): Action1<Emitter<List<PostAward>>> {

    override fun call(emitter: Emitter<List<PostAward>>) {
        MelvodexEngine(GoldPointDataCallback(emitter, awardNotifier), awardNotifier.forumStatus,
                awardNotifier.context, null)
                .call("get_gold_point_data", mutableListOf<Any?>(postId, page, perPage))
    }
}
