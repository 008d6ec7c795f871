package app.sytaria

import app.ui.BaseActivity
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import rx.Observable

/**
 * The forum's subscribed sub-forums, as the cached sub-forum rows mark them; emits one list.
 */
class SytariaFetcher(val activity: BaseActivity, val forumStatus: ForumStatus) {

    fun observe(): Observable<ArrayList<Sytaria?>?> = Observable.fromCallable {
        ArrayList<Sytaria?>(TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(forumStatus.forumId))
    }
}
