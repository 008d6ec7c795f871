/*
 * Wraps at most the first five items of a list into a type 16 forum list result for this forum;
 * for example, seven items give items 0 to 4.
 */
package forum.home

import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class PreviewFiveMapper(val presenter: ForumHomeFragment) : Func1<List<Any>, ForumListResult<Any>> {


    override fun call(t: List<Any>): ForumListResult<Any> {
        val items = ArrayList<Any>()
        if (r_2.l0(t)) {
            if (t.size > 5) {
                items.addAll(t.subList(0, 5))
            } else {
                items.addAll(t)
            }
        }
        return ForumListResult<Any>(16, presenter.forum.id.toInt(), items)
    }

}
