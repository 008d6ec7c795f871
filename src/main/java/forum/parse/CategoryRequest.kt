package forum.parse

import android.content.Context
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.syledor.tapatalkpro.bean.InterestTagBean
import rx.Emitter
import rx.Observable

/** The service's forum categories, each with its sub-categories, as InterestTagBeans. */
class CategoryRequest(val context: Context) {

    /** Emits the list of categories once. Nothing is kept between loads, so refresh changes nothing. */
    fun load(refresh: Boolean): Observable<ArrayList<InterestTagBean>> = Observable.create({ emitter: Emitter<ArrayList<InterestTagBean>> ->
        val url = EngineUrls.buildUrl(context, URL, true, true, true)
        OkTkAjaxAction(context).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val tags = if (data == null) null else InterestTagBean.getSecondTags(data)
                if (tags == null) {
                    emitter.onError(IllegalStateException("no categories"))
                } else {
                    emitter.onNext(tags)
                    emitter.onCompleted()
                }
            }
        })
    }, Emitter.BackpressureMode.BUFFER)

    companion object {
        const val URL = "https://apis.forumapp.example/api/category/list"
    }
}
