/*
 * Handles a link lookup result for ChangePasswordFragment. onNext opens the LinkData through
 * LinkRouter unless its status code is 65536. That code, like onError, instead passes the
 * fragment's activity and the stored message to r_2.n0.
 */
package app.forum.home

import app.link.LinkData
import com.syledor.tapatalkpro.link.LinkRouter
import kotlin.jvm.internal.r_2
import rx.Subscriber

class LinkResultSubscriber(host: ChangePasswordFragment, message: String) :
    Subscriber<Any?>() {

    val fragment: ChangePasswordFragment = host
    val message: String = message

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        // Any exception thrown by r_2.n0 on the error path is swallowed.
        try {
            r_2.n0(
                fragment.activity,
                message
            )
        } catch (e: Exception) {
        }
    }

    override fun onNext(linkData: Any?) {
        linkData as LinkData
        val type = linkData.status.code
        if (65536 == type) {
            r_2.n0(
                fragment.activity,
                message
            )
        } else {
            LinkRouter.openLink(
                fragment.activity,
                linkData
            )
        }
    }
}
