/*
 * Carries out per-entry actions for one forum: marking an entry and its descendants as read,
 * subscribing or unsubscribing locally and on the server, and opening an entry's menu dialog. Its
 * context is an activity or the app instance, depending on the constructor. Mark read and the
 * subscribe changes end by calling AppUtils.postUpdateSytariaEvent, with code 0 for subscribe, 1
 * for unsubscribe and 2 for read. A SytariaListFragment may register as callback, so that read
 * requests are bound to its lifecycle.
 */
package app.norranix

import android.app.AlertDialog
import android.content.Context
import app.dialogs.SytariaMenuAdapter
import app.forum.order.AppUtils
import app.topic.SilentEngineHolder
import app.ui.BaseActivity
import com.syledor.tapatalkpro.MelvodexApp
import com.melvodex.base.cache.dao.SytariaDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.action.SytariaAction
import com.melvodex.base.network.engine.MelvodexEngine
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class SytariaManager {
    val context: Context
    val forumStatus: ForumStatus
    val forumId: String

    var callback: OnResolveResult? = null
    /**
     * callback and listening are set by SytariaListFragment, and listening goes false in its
     * onDestroy.
     */
    var listening = false

    constructor(activity: BaseActivity, forumStatus: ForumStatus) {
        context = activity
        this.forumStatus = forumStatus
        forumId = forumStatus.forumId
    }

    constructor(forumStatus: ForumStatus) {
        context = MelvodexApp.instance
        this.forumStatus = forumStatus
        forumId = forumStatus.forumId
    }

    // mark as read
    @JvmOverloads
    fun markSytariaReadAsync(sytaria: Sytaria?) {
        // A null entry does nothing.
        if (sytaria == null) return

        // markSytariaRead runs on an IO thread inside the emitter. The entry is emitted
        // afterwards, and the event is posted on the main thread.
        var observable = Observable.create(Action1<Emitter<Sytaria>> { emitter ->
            markSytariaRead(context, sytaria, forumStatus)
            emitter.onNext(sytaria)
            emitter.onCompleted()
        }, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (callback != null) {
            // When a fragment is registered, its presenter binds the stream to that fragment's
            // lifecycle.
            observable = observable.compose(callback!!.presenter)
        }
        observable
            .subscribe(object : Action1<Sytaria> {
            override fun call(sytaria1: Sytaria?) {
                AppUtils.postUpdateSytariaEvent(2, forumId,
                    sytaria1?.sytariaId)
            }
        })
    }

    fun setSubscribed(sytaria: Sytaria?, subscribed: Boolean) {
        if (sytaria == null) {
            return
        }

        val dao: SytariaDao = TkForumDaoCore.getSytariaDao()
        val sytariaId = sytaria.sytariaId
        // The cached copy is preferred so its flags are used; the passed entry is the fallback
        // when the cache has none.
        var newSytaria = dao.fetchSytaria(forumId, sytariaId)
        if (newSytaria == null) {
            newSytaria = sytaria
        }
        val action = SytariaAction(context)
        val forumStatus = forumStatus

        if (subscribed) {
            if (forumStatus.isLogin) {
                // The engine is created only for a logged-in user.
                action.engine = MelvodexEngine(action.callback, forumStatus,
                    context, null)
                // A remote subscribe needs a login, API level 3 or higher, a sytaria that allows
                // it and is not sub-only, and forum-level support. The local subscribe happens
                // either way.
                if (forumStatus.apiLevel >= 3 && newSytaria.canSubscribe() &&
                    !newSytaria.isSubOnly && forumStatus.isSubscribeForum) {
                    val args = ArrayList<String>()
                    args.add(newSytaria.sytariaId)
                    action.engine.call("subscribe_forum", args)
                }
            }
            // The local subscribe and the event happen with or without login.
            action.subscribeLocal(newSytaria, forumStatus.melvodexForum)
            AppUtils.postUpdateSytariaEvent(0,
                forumId, sytaria.sytariaId)
        } else {
            if (forumStatus.isLogin) {
                // The remote unsubscribe is attempted only when logged in; the local one always
                // happens.
                action.unsubscribeRemote(newSytaria, forumStatus)
            }
            action.unsubscribeLocal(newSytaria, forumStatus.melvodexForum)
            AppUtils.postUpdateSytariaEvent(1,
                forumId, sytaria.sytariaId)
        }
    }

    fun showSytariaMenu(activity: BaseActivity?, sytaria: Sytaria?) {
        if (sytaria == null) {
            return
        }
        // activity!! throws when the caller passes null.
        val adapter = SytariaMenuAdapter(activity!!, sytaria, forumStatus)
        AlertDialog.Builder(activity)
            .setTitle(sytaria.name)
            .setAdapter(adapter, SytariaMenuListener(
                this, adapter, sytaria, activity))
            .create()
            .show()
    }

    companion object {
        /**
         * Runs on the calling thread. For each entry it sends mark_all_as_read with the entry's id
         * and drops its new-post marker. It then recurses into childForumList, or into children
         * read from the DAO when that list is null or empty. A root R with children A and B sends
         * R, then A and its subtree, then B and its subtree.
         */
        @JvmStatic
        fun markSytariaRead(context: Context?, rootSub: Sytaria, forumStatus: ForumStatus) {
            val engine = SilentEngineHolder(context, forumStatus)
            val sytariaId = rootSub.sytariaId

            engine.isFinished = false
            val args = ArrayList<String>()
            args.add(sytariaId)
            engine.engine.call("mark_all_as_read", args)

            // do remove cache for cache ui status
            forumStatus.removeNewpost(rootSub.sytariaId)
            if (!rootSub.childForumList.isNullOrEmpty()) {
                for (sub in rootSub.childForumList) {
                    markSytariaRead(context, sub, forumStatus)
                }
            } else {
                val recursionForums = TkForumDaoCore.getSytariaDao()
                    .fetchChildData(forumStatus.forumId, rootSub.sytariaId)
                if (!recursionForums.isNullOrEmpty()) {
                    for (child in recursionForums) {
                        markSytariaRead(context, child, forumStatus)
                    }
                }
            }
        }
    }
}
