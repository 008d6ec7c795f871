/*
 * Wraps at most the first five topics into a type 6 forum list result, keyed by the forum id as an
 * Int; for example, three topics pass through whole.
 */
package forum.home

import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class PreviewListMapper(val presenter: ForumHomeFragment) : Func1<List<Any>, ForumListResult<Any>> {
    override fun call(topics: List<Any>): ForumListResult<Any> {
        val items = ArrayList<Any>()
        if (r_2.l0(topics)) {
            if (topics.size <= 5) {
                items.addAll(topics)
            } else {
                items.addAll(topics.subList(0, 5))
            }
        }
        return ForumListResult<Any>(6, presenter.forum.id.toInt(), items)
    }

}
