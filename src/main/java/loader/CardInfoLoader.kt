package loader

import app.account2.FollowManager
import rx.Emitter
import rx.functions.Action1
import search.ParsedResult

/**
 * Without a query: emits the followed forums to search as a result's items, each one a card
 * (forums of site type 3 get none). With one: emits a further page of the discussion search in
 * all forums.
 */
class CardInfoLoader private constructor(val repository: CardRepository, val query: String?, val page: Int,
                                         val time: Long, private val forums: Boolean) : Action1<Emitter<ParsedResult>> {

    constructor(repository: CardRepository) : this(repository, null, 1, 0L, true)

    constructor(repository: CardRepository, query: String?, page: Int, time: Long) : this(repository, query, page, time, false)

    override fun call(emitter: Emitter<ParsedResult>) {
        if (!forums) {
            repository.search(null, query, page, time, emitter)
            return
        }
        val result = ParsedResult()
        result.items.addAll(FollowManager.Holder.INSTANCE.getFollowedForums(repository.context).filter { it.siteType != 3 })
        emitter.onNext(result)
        emitter.onCompleted()
    }
}
