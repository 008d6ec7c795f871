/*
 * Turns each forum list result into a one-item stream if its type is 13, and into an empty stream
 * otherwise.
 */
package forum.home

import forum.model.ForumListResult
import rx.Observable

class ResultTypeFilter : rx.functions.Func1<ForumListResult<*>, Observable<ForumListResult<*>>> {
    override fun call(result: ForumListResult<*>): Observable<ForumListResult<*>> {
        return if (result.type == 13) Observable.just(result) else Observable.empty()
    }
}
