package forum.parse

import api.SearchRequest
import com.melvodex.base.network.action.AjaxHandler
import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1

/**
 * Emits one page (1 up) of the forum search as a ParseResult2: the forums found (null values when
 * none), or an error when the service fails. A category or sub-category (0: none, the
 * sub-category wins) narrows the search; type names the kind of results the screen wants ("all").
 */
class SearchPageObservable(val parser: ForumParser, val category: Int, val subCategory: Int,
                           val query: String?, val page: Int, val type: String) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        SearchRequest(parser.appContext).send(query, page, if (subCategory > 0) subCategory else category,
            object : AjaxHandler.ResponseHandler() {
                override fun onSuccess(data: Any?) {
                    val json = data as? JSONObject
                    if (json == null || !json.optBoolean("status")) {
                        emitter.onError(IllegalStateException(json?.optString("description") ?: "no reply"))
                        return
                    }
                    val result = ForumParser.ParseResult2()
                    result.success = true
                    result.values = ForumParser.parseJsonList(json.optJSONObject("data")?.optJSONArray("forums"))
                    emitter.onNext(result)
                    emitter.onCompleted()
                }
            })
    }
}
