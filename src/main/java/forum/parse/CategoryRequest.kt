package forum.parse

import android.content.Context
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.syledor.tapatalkpro.bean.InterestTagBean
import rx.Emitter
import rx.Observable

/** The interest categories that the app's service offers (/api/interest/list). */
class CategoryRequest(val context: Context) {
    /** The categories with their sub-tags; the service is asked every time (force or not). */
    fun fetch(force: Boolean): Observable<ArrayList<InterestTagBean?>?> {
        return Observable.create({ emitter ->
            val url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/interest/list", false, false, true)
            OkTkAjaxAction(context).get(url, object : AjaxHandler.ResponseHandler() {
                override fun onSuccess(data: Any?) {
                    @Suppress("UNCHECKED_CAST")
                    emitter.onNext(InterestTagBean.getSecondTags(data) as ArrayList<InterestTagBean?>?)
                    emitter.onCompleted()
                }

                override fun onError(e: Exception) {
                    emitter.onError(e)
                }
            })
        }, Emitter.BackpressureMode.BUFFER)
    }
}
