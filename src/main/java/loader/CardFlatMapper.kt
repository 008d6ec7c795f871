package loader

import app.cards.CardGroup
import com.melvodex.base.model.MelvodexForum
import rx.Emitter
import rx.Observable
import rx.functions.Func1
import search.ParsedResult

/** Searches each forum of the result's items for the query; each forum's first page as a discussion card (type 3) of that forum. */
class CardFlatMapper(val repository: CardRepository, val query: String?) : Func1<Any, Observable<Any>> {
    override fun call(forums: Any): Observable<Any> = Observable.from((forums as ParsedResult).items).concatMap { item ->
        val forum = item as MelvodexForum
        Observable.create({ emitter: Emitter<ParsedResult> -> repository.search(forum, query, 1, 0L, emitter) }, Emitter.BackpressureMode.BUFFER)
            .map { result ->
                val group = CardGroup()
                group.type = 3
                group.forum = forum
                group.query = result.query
                group.items.addAll(result.items)
                group
            }
    }
}
