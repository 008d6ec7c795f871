/*
 * Appends a later page of search results to the last group of the fragment's adapter and ignores
 * results for an outdated query. On an error or a matching result, it clears the loading flags and
 * removes the loading group.
 */
package app.cards

import search.ParsedResult
import kotlin.jvm.internal.r_2
import rx.Subscriber

class SearchResultSubscriber2(val state: ExploreSearchFragment) : Subscriber<ParsedResult>() {
    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        state.suppressLoadMore = false
        state.loadingMore = false
        state.searchAdapter.removeLoadingGroup()

    }

    override fun onNext(result: ParsedResult) {
        if (state.currentQuery != result.query) {
            // Ignore a result for an outdated query
            return
        }

        state.suppressLoadMore = false
        state.loadingMore = false
        state.searchAdapter.removeLoadingGroup()

        // canLoadMore follows the r_2.l0 check on the items, and only when it holds are the items
        // appended, the last group expanded and lastSearchTime updated.
        state.canLoadMore = r_2.l0(result.items)
        if(state.canLoadMore){
            val adapter = state.searchAdapter
            adapter.groups[adapter.groupCount - 1].items().addAll(result.items)
            state.expandableManager.expandGroup(state.searchAdapter.groupCount - 1)
            state.lastSearchTime = result.time
            state.searchAdapter.notifyDataSetChanged()
        }
        state.searchAdapter.removeLoadingGroup()
    }
}
