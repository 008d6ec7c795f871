package app.api

import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import rx.Emitter
import rx.functions.Action1

/** Fetches one page of a notification tab and emits it as the presenter reads it (null when refused). */
class NotificationLoadTask(val presenter: NotificationPresenter, val url: String) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        OkTkAjaxAction(presenter.context).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val notification = presenter.parse(data)
                if (notification == null) {
                    emitter.onError(IllegalStateException("notifications not loaded"))
                } else {
                    emitter.onNext(notification)
                    emitter.onCompleted()
                }
            }
        })
    }
}
