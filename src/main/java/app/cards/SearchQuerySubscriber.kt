/*
 * Sends a query group's results to every fragment of the search container, passing at most the
 * first five items. It does so only when the r_2.U check on the items fails and the query still
 * matches the search field text.
 */
package app.cards

import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import kotlin.jvm.internal.r_2
import rx.Subscriber

class SearchQuerySubscriber(private val activity: TKSearchContainerActivity) : Subscriber<Any>() {

    override fun onCompleted() {}

    /**
     * Errors are swallowed, so a failed lookup leaves the current results in place.
     */
    override fun onError(e: Throwable) {}

    override fun onNext(o: Any?) {
        val group = o as CardGroup? ?: return
        if (r_2.U(group.items)) return
        val host = activity
        if (host.searchEditText.text.toString() != group.query) return
        val fragments = host.fragments
        for (f in fragments) {
            f.setSearchResults(if (group.items.size > 5) group.items.subList(0, 5) else group.items)
        }
    }

}
