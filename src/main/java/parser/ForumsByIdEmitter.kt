package parser

import android.net.Uri
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import forum.parse.ForumParser
import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1
import java.util.LinkedHashMap

/**
 * Emits the page (1 up) of forums of each category id ("<id>" or "<category>-<sub-category>") as
 * a LinkedHashMap from the id to its forums, in the ids' order; ids without forums on the page are
 * left out.
 */
class ForumsByIdEmitter(val parser: ForumParser, val ids: List<String>, val page: Int) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        val url = EngineUrls.buildUrl(parser.appContext, URL, true, true, true) +
                "&ids=" + Uri.encode(ids.joinToString(",")) + "&page=" + page
        OkTkAjaxAction(parser.appContext).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val found = (data as? JSONObject)?.optJSONObject("data")
                if (found == null) {
                    emitter.onError(IllegalStateException("no forums"))
                    return
                }
                val result = LinkedHashMap<String, List<MelvodexForum>>()
                for (id in ids) {
                    val forums = ForumParser.parseJsonList(found.optJSONArray(id)) ?: continue
                    result[id] = forums.map { it as MelvodexForum }
                }
                emitter.onNext(result)
                emitter.onCompleted()
            }
        })
    }

    companion object {
        const val URL = "https://apis.forumapp.example/api/category/forums"
    }
}
