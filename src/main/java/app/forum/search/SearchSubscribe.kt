package app.forum.search

import com.melvodex.base.cache.dao.TkForumDaoCore
import rx.Emitter
import rx.functions.Action1
import java.util.ArrayList

/** Emits the forum's sub-forums that can hold topics and whose names hold the fragment's keyword. */
class SearchSubscribe(val fragment: SearchHistoryFragment) : Action1<Emitter<ArrayList<Any>>> {
    override fun call(emitter: Emitter<ArrayList<Any>>) {
        val forumId = fragment.forumStatus!!.forumId
        val items = ArrayList<Any>(TkForumDaoCore.getSytariaDao()
                .fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(forumId, fragment.keyword ?: ""))
        emitter.onNext(items)
        emitter.onCompleted()
    }
}
