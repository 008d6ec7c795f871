/*
 * Ends the loading indicator for a forum search on either outcome, and replaces the adapter
 * contents with a copy of the result's items when the group's query still equals the search box
 * text.
 */
package app.decoration

import app.cards.CardGroup
import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity
import kotlin.jvm.internal.r_2
import rx.Subscriber

/**
 * Shows up to five search results when they belong to the current search text.
 */
class SearchResultSubscriber(val activity: ObForumSearchActivity) : Subscriber<Any?>() {
    override fun onCompleted() {
    }

    override fun onError(e: Throwable?) {
        activity.adapter.hideLoading()
    }

    override fun onNext(o: Any?) {
        val groups = o as CardGroup?
        activity.adapter.hideLoading()
        var tempGroups: ArrayList<Any> = ArrayList()
        // A result whose query no longer matches the text is dropped and the current list stays.
        // For example, 8 items keep items 0 to 4, while 3 items are copied whole.
        if (groups != null && r_2.l0(groups.items) && activity.searchInput.text.toString() == groups.query) {
            if (groups.items.size > 5) {
                tempGroups = ArrayList(groups.items.subList(0, 5))
            } else {
                tempGroups = ArrayList(groups.items)
            }
            activity.adapter.getDataList().clear()
            activity.adapter.addItems(tempGroups)
            activity.adapter.notifyDataSetChanged()
        }
    }
}
