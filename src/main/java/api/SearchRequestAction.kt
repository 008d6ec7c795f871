/*
 * Wraps SearchRequest as an Rx emitter action. A subscription asks for page 1 in any category (0),
 * turns the reply into one CardGroup, emits it and completes.
 */
package api

import app.cards.CardGroup
import com.melvodex.base.network.action.AjaxHandler
import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1

/** Emits the query's suggestions: a CardGroup of the names of the forums that the search finds. */
class SearchRequestAction(val request: SearchRequest, val query: String?) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        request.send(query, 1, 0, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val group = CardGroup()
                group.query = query
                // The as? cast and opt lookups make a reply without a data object or forums array
                // yield an empty group, because the loop then runs zero times.
                val forums = (data as? JSONObject)?.optJSONObject("data")?.optJSONArray("forums")
                for (i in 0 until (forums?.length() ?: 0)) {
                    group.items.add(forums!!.getJSONObject(i).optString("forum_name"))
                }
                emitter.onNext(group)
                emitter.onCompleted()
            }
        })
    }
}
