/*
 * Handles taps on the read-more link by comparing the blog URL with the blog's own link. When no
 * own link exists or the two differ, it shows a cancelable loading dialog and resolves the URL
 * through LinkResolver on the io scheduler. The result goes to ForgetPasswordClickListener on the
 * main thread, bound to the activity lifecycle, and cancelling the dialog unsubscribes. When the
 * links match, the URL goes to r_2.n0.
 */
package app.blog

import android.app.ProgressDialog
import app.util.ForumRequests
import app.util.StringUtils
import com.syledor.tapatalkpro.link.FollowingClickListener as LinkResolver
import kotlin.jvm.internal.r_2
import model.BlogInfo
import app.text.LinkClickMovementMethod
import net.pubnative.lite.sdk.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LinkMovementHandler(
    private val adapter: BlogDetailAdapter,
    private val blog: BlogInfo
) : LinkClickMovementMethod() {

    override fun onLinkClick(url: String) {
        var link = blog.url
        val blogInfo = adapter.blogInfo
        val context = adapter.context
        var href: String? = null
        if (blogInfo != null) {
            href = blogInfo.link
            if (StringUtils.isEmpty(href)) {
                // With no stored link, the own link is the CMS URL plus "?p=<id>", adding a slash
                // only if one is missing. A host ending in "/blog" with id 42 gives
                // ".../blog/?p=42".
                val host = adapter.forumStatus.getCmsUrl(context)
                if (host.endsWith("/")) {
                    href = host + "?p=" + blogInfo.id
                } else {
                    href = host + "/?p=" + blogInfo.id
                }
            }
        }

        // Case is ignored. A null blogInfo leaves href null and takes this branch.
        if (StringUtils.isEmpty(href) || !href!!.equals(link, ignoreCase = true)) {
            // link to other blog
            var pd: ProgressDialog? = null
            val content = context.resources.getString(R.string.loading)

            pd = ProgressDialog(context)
            pd.setProgressStyle(0)
            pd.setMessage(content)
            pd.setCancelable(true)
            pd.isIndeterminate = true
            pd.show()
            r_2.s0(adapter.forumStatus.forumId)
            val subscription = LinkResolver.resolve(context, link, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(ForgetPasswordClickListener(adapter, pd))
            pd.setOnCancelListener { subscription.unsubscribe() }
        } else {
            r_2.n0(context, link)
        }
    }
}
