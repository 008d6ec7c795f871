package app.forum.search

import rx.functions.Action1
import java.util.ArrayList

/** Shows the sub-forums that SearchSubscribe found in the history fragment. */
class PostClickListener(val fragment: SearchHistoryFragment) : Action1<ArrayList<Any>> {
    override fun call(items: ArrayList<Any>) {
        fragment.showResults(items)
    }
}
