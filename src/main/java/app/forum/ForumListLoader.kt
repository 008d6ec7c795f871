/*
 * Builds the ordered list of the user's forums and emits it once as a ForumLoadResult. Followed
 * forums are reordered to match the order keys of the ForumItems passed in, and created forums are
 * put in front. Each forum's listOrder is then rewritten to match its position, and changed values
 * are persisted. The same constructor list also serves as observables picked by index.
 */
package app.forum

import data.ForumLoadResult
import app.account2.FollowManager
import app.model.ForumItem
import app.util.SytariaParser
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper
import com.melvodex.base.cache.dao.TkForumDaoHelper
import com.melvodex.base.model.MelvodexForum
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

class ForumListLoader(@JvmField val observables: List<*>?) : Action1<Emitter<Any?>>, Func1<Long, Observable<*>> {

    override fun call(o: Emitter<Any?>) {
        val observer: Emitter<Any?> = o
        val data = ForumLoadResult()
        var list: ArrayList<MelvodexForum> = FollowManager.Holder.INSTANCE.getFollowedForums(MelvodexApp.instance.applicationContext)
        val items = observables
        // Reordering happens only when both the items and the followed forums are non-empty.
        // Matched forums follow the item order. Followed forums with no matching item are placed
        // ahead of them, in their existing order.
        if (!items.isNullOrEmpty() && !list.isNullOrEmpty()) {
            val list1: ArrayList<MelvodexForum> = ArrayList(items.size)
            // Each item pairs with at most one forum: the matched forum is removed and the search
            // breaks, so duplicate keys can match only once.
            val it: Iterator<ForumItem> = items.iterator() as Iterator<ForumItem>
            while (it.hasNext()) {
                val item: ForumItem = it.next()
                val iterator: MutableIterator<MelvodexForum> = list.iterator()
                while (iterator.hasNext()) {
                    val forum: MelvodexForum = iterator.next()
                    if (forum.orderKey == item.orderKey) {
                        iterator.remove()
                        list1.add(forum)
                        break
                    }
                }
            }

            if (list.size > 0) {
                list1.addAll(0, list)
            }
            list = list1
        }

        list.addAll(0, CreateForumHelper.getMelvodexForums(MelvodexApp.instance.applicationContext))
        data.forums = list
        val sytariaMap = HashMap<Any?, Any?>()
        for (item in list) {
            val forum: MelvodexForum = item
            val list1 = SytariaParser.getSubforums(forum.id)
            sytariaMap.put(forum.id, list1)
        }
        data.sytariaMap = sytariaMap
        val size = list.size
        val followManager: FollowManager = FollowManager.Holder.INSTANCE
        // listOrder counts down from size to 1. With 3 forums the values are 3, 2, 1. Only changed
        // forums are written, and the DAO is updated only for followed ones.
        for (i in 0 until list.size) {
            val listOrder = list[i].listOrder
            val l = (size - i).toLong()
            if (listOrder != l) {
                list[i].listOrder = l
                val forum: MelvodexForum = list[i]
                if (followManager.isFollowed(forum.id)) {
                    TkForumDaoHelper.update(forum)
                }
                followManager.updateForum(forum, false)
            }
        }
        observer.onNext(data)
        observer.onCompleted()
    }

    override fun call(index: Long): Observable<*> {
        // The list is cast to observables here. A null list or an out-of-range index throws.
        return observables!![index.toInt()] as Observable<*>
    }
}
