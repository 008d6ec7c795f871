package loader

import android.content.Context
import android.net.Uri
import app.parser.TopicParser
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import org.json.JSONObject
import rx.Emitter
import search.ParsedResult

/** The service's discussion search, in all forums or in one. */
class CardRepository(val context: Context) {
    @JvmField
    val loadState = CardLoadState()

    /**
     * Emits a page (1 up) of the topics that hold the query, in the forum (null: in all), started
     * before the time (ms since the epoch; 0: any time), as a ParsedResult whose time is where the
     * next page starts; nothing once the state is cancelled.
     */
    fun search(forum: MelvodexForum?, query: String?, page: Int, time: Long, emitter: Emitter<in ParsedResult>) {
        var url = EngineUrls.buildUrl(context, URL, true, true, true) + "&q=" + Uri.encode(query ?: "") +
                "&page=" + page + "&before=" + time
        if (forum != null) url += "&fid=" + forum.id
        OkTkAjaxAction(context).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val found = (data as? JSONObject)?.optJSONObject("data")
                if (loadState.cancelled) {
                    emitter.onCompleted()
                    return
                }
                if (found == null) {
                    emitter.onError(IllegalStateException("no search reply"))
                    return
                }
                val result = ParsedResult()
                result.query = query
                result.time = found.optLong("time")
                val topics = found.optJSONArray("topics")
                for (i in 0 until (topics?.length() ?: 0)) {
                    result.items.add(TopicParser.parseFeedTopic(topics!!.optJSONObject(i)))
                }
                emitter.onNext(result)
                emitter.onCompleted()
            }
        })
    }

    companion object {
        const val URL = "https://apis.forumapp.example/api/search/topic"
    }
}
