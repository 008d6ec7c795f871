/*
 * URL span that resolves its link in the background when tapped and opens the result. It shows a
 * cancellable spinner, runs FollowingClickListener.resolve on the io scheduler, and hands each
 * LinkData to LinkRouter on the main thread. The subscription is bound to the activity lifecycle,
 * and cancelling the dialog unsubscribes. It also draws the link underlined, in linkColor when one
 * is given.
 */
package com.syledor.tapatalkpro.link

import android.app.ProgressDialog
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import kotlin.jvm.internal.r_2
import model.LinkData
import com.melvodex.trinitunercomv3forums.R
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.ui.BaseActivity

internal class MyClickSpan(val url: String, val activity: BaseActivity, val forumId: String, val linkColor: Int) : URLSpan(url) {

    override fun onClick(view: View) {
        val resources = activity.getResources()
        val loading = resources.getString(R.string.loading)
        val progress = ProgressDialog(activity)
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress.setMessage(loading)
        progress.setCancelable(true)
        progress.isIndeterminate = true
        progress.show()
        r_2.s0(forumId)
        val subscription = FollowingClickListener.resolve(activity, url, null, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(object: Subscriber<Any?>() {
                override fun onCompleted() {
                    progress.dismiss()
                }

                // An error only closes the spinner, and nothing is shown to the user.
                override fun onError(e: Throwable?) {
                    progress.dismiss()
                }

                override fun onNext(param: Any?) {
                    // Every emitted item is treated as a LinkData.
                    val data = param as LinkData
                    LinkRouter.openLink(activity, data)
                }
            })
        // Set after subscribing, because the listener needs the subscription; cancelling stops
        // delivery of any later result.
        progress.setOnCancelListener { subscription.unsubscribe() }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // 0 keeps the colour applied by the superclass.
        if (linkColor != 0) {
            ds.setColor(linkColor)
        }
        ds.isUnderlineText = true
    }
}
