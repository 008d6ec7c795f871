package app.blog

import android.app.ProgressDialog
import com.syledor.tapatalkpro.link.LinkRouter
import model.LinkData
import rx.Subscriber

/** Where the read-more link of a post leads, once resolved: opened, the progress dialog closed. */
class ForgetPasswordClickListener(val adapter: BlogDetailAdapter, val progress: ProgressDialog) : Subscriber<Any?>() {
    override fun onCompleted() {
        progress.dismiss()
    }

    override fun onError(e: Throwable?) {
        progress.dismiss()
    }

    override fun onNext(data: Any?) {
        LinkRouter.openLink(adapter.context, data as LinkData)
    }
}
