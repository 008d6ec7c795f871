/*
 * Turns a parsed search result into a new card group of type 3 that holds its items. It also
 * updates the host presenter's load-more flags and last search time.
 */
package app.cards

import app.cards.CardGroup
import search.ParsedResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class SearchResultMapper(val host: PageLoadFunc) : Func1<ParsedResult, CardGroup> {
    override fun call(result: ParsedResult): CardGroup {
        host.presenter.suppressLoadMore = false
        val group = CardGroup()
        group.type = 3
        group.query = result.query
        if (r_2.l0(result.items)) {
            group.items().addAll(result.items)
        }
        val hasMore = r_2.l0(result.items)
        host.presenter.canLoadMore = hasMore
        host.presenter.lastSearchTime = result.time
        return group
    }
}
