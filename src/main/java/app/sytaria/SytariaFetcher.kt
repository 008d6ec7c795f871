package app.sytaria

import android.content.Context
import app.forum.order.AppUtils
import app.ui.BaseActivity
import app.util.ResponseMap
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.MelvodexEngine
import forum.actions.ForumEngineCallback
import rx.Emitter
import rx.Observable
import rx.functions.Action1

/** The state that the Following tab's loaders share: the forum, its followed and its removed sub-forums. */
typealias SytariaSyncState = SytariaFetcher

/**
 * The forum's subscribed sub-forums for the Following tab: the cached sub-only and link ones
 * (SubscribedSubforumsLoader), then those that the forum lists as followed (get_subscribed_forum),
 * less the ones that the forum no longer has (SytariaSyncAction); emits one list.
 */
class SytariaFetcher(val activity: BaseActivity, val forumStatus: ForumStatus) {
    val context: Context = activity
    val subforums = ArrayList<Sytaria>()
    val removedSubforums = ArrayList<Sytaria>()

    @Suppress("UNCHECKED_CAST")
    fun observe(): Observable<ArrayList<Sytaria?>?> =
        Observable.create(SubscribedSubforumsLoader(this) as Action1<Emitter<Any>>, Emitter.BackpressureMode.BUFFER)
            .flatMap {
                Observable.create(Action1<Emitter<EngineResponse>> { emitter ->
                    MelvodexEngine(ForumEngineCallback(emitter), forumStatus, context, null)
                        .call("get_subscribed_forum", ArrayList<Any>())
                }, Emitter.BackpressureMode.BUFFER)
            }
            .flatMap { response ->
                addFollowed(response)
                Observable.create(SytariaSyncAction(this) as Action1<Emitter<ArrayList<Sytaria?>?>>,
                    Emitter.BackpressureMode.BUFFER)
            }

    /** The reply's "forums", each as its cached row where there is one, marked subscribed. */
    private fun addFollowed(response: EngineResponse) {
        if (!response.isSuccess) return
        val forums = ResponseMap(response.response as HashMap<*, *>).getArray("forums") ?: return
        for (item in forums) {
            val parsed = AppUtils.parseSytariaTree(item as Map<*, *>, forumStatus, 1, "", ArrayList())
            val sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.forumId, parsed.sytariaId) ?: parsed
            sytaria.isSubscribe = true
            if (!subforums.contains(sytaria)) subforums.add(sytaria)
        }
    }
}
