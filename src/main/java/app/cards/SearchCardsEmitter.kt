/*
 * Builds the placeholder search cards when subscribed. When the r_2.l0 check on the followed
 * forums passes, one type-3 group holding the "search_fake_card" marker is created for each forum
 * whose siteType isn't 3. One forum-less type-3 group is always appended, and the list is emitted
 * once before completing. For example, three followed forums, one with siteType 3, give three
 * groups.
 */
package app.cards

import app.account2.FollowManager
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.functions.Action1

class SearchCardsEmitter(private val host: ExploreSearchFragment) : Action1<Emitter<Any>> {
    override fun call(observable: Emitter<Any>) {
        val searchHost = host.searchHost
        val followedForums = FollowManager.Holder.INSTANCE.getFollowedForums(searchHost)
        val list = ArrayList<CardGroup>()
        if (r_2.l0(followedForums)){
            for (forum in followedForums) {
                if (forum.siteType == 3) continue
                val group = CardGroup()
                group.forum = forum
                group.type = 3
                group.items.add("search_fake_card")
                list.add(group)
            }
        }
        // A last card without a forum
        val group = CardGroup()
        group.forum = null
        group.type = 3
        group.items.add("search_fake_card")
        list.add(group)
        observable.onNext(list)
        observable.onCompleted()
    }

}
