package loader

import rx.Emitter
import rx.functions.Action1
import search.ParsedResult

/** Emits a page of the discussion search in all forums. */
class CardEmitter(val repository: CardRepository, val query: String?, val page: Int, val time: Long) : Action1<Emitter<ParsedResult>> {
    override fun call(emitter: Emitter<ParsedResult>) {
        repository.search(null, query, page, time, emitter)
    }
}
