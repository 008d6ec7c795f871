/*
 * Merges one page-load result into the ExploreSearchFragment adapter, skipping results whose query
 * no longer matches currentQuery. A card is matched to a group by forum id, or, for a forum-less
 * card, to the first forum-less group of the same type. If the r_2.U check on the card's items
 * fails, the items replace the group's own; otherwise the group is removed, so forums without
 * results drop out. Errors are only logged.
 */
package app.cards

import app.util.ErrorLogger
import kotlin.jvm.internal.r_2
import rx.Subscriber

class SearchResultSubscriber(private val owner: ExploreSearchFragment) : Subscriber<Any>() {

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        ErrorLogger.log(e)
    }

    override fun onNext(o: Any?) {
        val card = o as CardGroup
        val owner = owner
        if (owner.currentQuery == card.query) {
            // Find the group of the result's forum, or of its type when it has no forum
            var itemIndex = -1
            var itemGroup: CardGroup? = null
            for (i in 0 until owner.searchAdapter!!.groups.size) {
                if (null == card.forum) {
                    if (null == owner.searchAdapter!!.groups[i].forum && card.type == owner.searchAdapter!!.groups[i].type) {
                        itemIndex = i
                        itemGroup = owner.searchAdapter!!.groups[i]
                        break
                    }
                } else if (null != owner.searchAdapter!!.groups[i].forum &&
                        card.forum!!.id == owner.searchAdapter!!.groups[i].forum!!.id) {
                    itemIndex = i
                    itemGroup = owner.searchAdapter!!.groups[i]
                    break
                }
            }
            // With no matching group, for example one already removed, the card is discarded.
            if (itemIndex != -1) {
                if (itemGroup != null && !r_2.U(card.items)) {
                    owner.searchAdapter!!.groups[itemIndex].items.clear()
                    owner.searchAdapter!!.groups[itemIndex].items.addAll(card.items)
                    owner.expandableManager.notifyGroupItemChanged(itemIndex)
                    owner.expandableManager.notifyChildItemRangeInserted(itemIndex, 0, card.items.size)
                    owner.expandableManager.expandGroup(itemIndex)
                } else {
                    owner.searchAdapter!!.groups.removeAt(itemIndex)
                    owner.expandableManager.notifyGroupItemRemoved(itemIndex)
                    owner.expandableManager.expandGroup(itemIndex)
                }
            }
        }
        // The adapter is refreshed and fully expanded after every emission, stale ones included.
        owner.searchAdapter!!.notifyDataSetChanged()
        owner.expandableManager.expandAll()
    }

}
