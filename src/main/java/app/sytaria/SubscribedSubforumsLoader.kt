/*
 * Refills the owner's subforums from the stored subscribed subforums of the current forum, keeping
 * sub-only or link entries, then emits the list once and completes.
 */
package app.sytaria

import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.functions.Action1

class SubscribedSubforumsLoader(val owner: SytariaSyncState): Action1<Any> {

    override fun call(o: Any?) {
        val emitter = o as Emitter<ArrayList<Sytaria>>
        with(owner) {
            subforums.clear()

            val subscribeSubforums = TkForumDaoCore.getSytariaDao()
                .fetchSubscribeSubforums(forumStatus.forumId)

            // tempSubs is the owner's own list, not a copy, so the emitted list is shared with the
            // owner.
            val tempSubs = subforums
            if (!r_2.U(subscribeSubforums)) {
                subscribeSubforums.forEach {
                    if (it.isSubOnly || it.isLinkSytaria)
                        tempSubs.add(it)
                }
            }
            emitter.onNext(tempSubs)
            emitter.onCompleted()
        }
    }
}
