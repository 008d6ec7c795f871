package api

import android.content.Context
import android.net.Uri
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls

/** The app service's forum search: a page of the forums whose names hold the query. */
class SearchRequest(val context: Context) {

    /** GETs the page (1 up) of forums for query, in category (0: any); handler gets the reply's JSON. */
    fun send(query: String?, page: Int, category: Int, handler: AjaxHandler.ResponseHandler) {
        var url = EngineUrls.buildUrl(context, URL, true, true, true) + "&q=" + Uri.encode(query ?: "") + "&page=" + page
        if (category > 0) url += "&cat=$category"
        OkTkAjaxAction(context).get(url, handler)
    }

    companion object {
        const val URL = "https://apis.forumapp.example/api/search/forum"
    }
}
