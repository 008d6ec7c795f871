/*
 * Rx OnSubscribe that turns a DeepLinkTarget into a LinkData for one subscriber by one of four
 * paths. A target that needs a redirect is sent to the redirect API. A forum id is resolved from
 * the follow list or else fetched. An altUrl is normalised into a domain lookup, except when
 * linkType is 9. Any other target is emitted unchanged. The first three paths emit later, through
 * ForumCallback, OnForumFound or OnUrlResolved.
 */
package com.syledor.tapatalkpro.link

import app.account2.FollowManager
import android.content.Context
import android.support.v4.media.b_2
import android.support.v4.media.c_2
import com.melvodex.base.network.action.ForumFetchAction
import com.melvodex.base.network.action.OkTkAjaxAction
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder
import java.util.ArrayList
import kotlin.jvm.internal.r_2
import model.DeepLinkTarget
import model.LinkData
import rx.Observable
import rx.Subscriber
import app.util.StringUtils

class ForumResolver(val link: FollowingClickListener, val request: DeepLinkTarget) :
        Observable.OnSubscribe<Any> {
    override fun call(subscriber: Subscriber<in Any>) {
        val loader = ProfileViewHolder(link.context)
        val helper = FollowManager.Holder.INSTANCE
        if (request.needsRedirect) {
            val url = request.url
            val forumIdText = request.forumId
            // A missing forum id becomes 0, which leaves fid off the request.
            val id = if (forumIdText != null) r_2.s0(forumIdText) else 0
            val callback = ForumCallback(this, subscriber)
            loader.apply {
                // ForumRedirectCallback reads this forumId when it parses the forum config from
                // the reply.
                forumId = id
            }
            var requestUrl = "https://apis.forumapp.example/api/redirect"
            if (!StringUtils.isEmpty(url)) {
                try {
                    // If encoding throws, the request is still sent, just without the url
                    // parameter.
                    requestUrl += "?url=" + URLEncoder.encode(url, "UTF-8")
                } catch (e1: UnsupportedEncodingException) {
                    e1.printStackTrace()
                }

            }
            if (id != 0) {
                // The separator depends on whether a query string already exists, so the request
                // gets "&fid=" after a url parameter and "?fid=" without one.
                requestUrl = c_2.f(requestUrl, if (requestUrl.contains("?")) "&fid=" else "?fid=", id)
            }
            val action = OkTkAjaxAction(loader.context)
            action.get(requestUrl, ForumRedirectCallback(loader, callback))
        } else if (!StringUtils.isEmpty(request.forumId)) {
            val data = LinkData()
            val context = link.context
            val forumId = request.forumId
            val onForumFound = OnForumFound(this, data, subscriber)
            val ids = b_2.k(forumId)
            // A forum in the follow list is used at once, with no network call.
            val forum = helper.findForum(forumId)
            if (forum != null) {
                onForumFound.onForumFound(forum)
            } else {
                ForumFetchAction(context).fetch(ids, null, FollowSyncController(onForumFound))
            }
        } else if (!StringUtils.isEmpty(request.altUrl) && request.linkType != 9) {
            val data = LinkData()
            link.context.applicationContext.let {
                checkAvailable(data, it, subscriber, request.altUrl)
            }
        } else {
            // Fallback: the target is wrapped as-is, so the subscriber still gets exactly one item
            // and completion.
            LinkData().let {
                it.target = request
                subscriber.onNext(it)
                subscriber.onCompleted()
            }
        }
    }

    private fun checkAvailable(linkData: LinkData, applicationContext: Context, subscriber: Subscriber<in Any>, altUrl: String) {
        val onUrlResolved = OnUrlResolved(this, linkData, subscriber)
        var altUrl1 = altUrl
        if (altUrl1.startsWith("forumapp://")) {
            altUrl1 = altUrl1.replace("com.syledor.tapatalkpro.activity", "").replace("forumapp://", "http://").replace("\\s*".toRegex(), "")
        } else if (!altUrl1.startsWith("http://") && !altUrl1.startsWith("https://")) {
            altUrl1 = "http://$altUrl1"
        }
        var domain: String?
        val url: ArrayList<String?>

        try {
            val uri = URI.create(altUrl1)
            domain = uri.host
            if (altUrl1.contains("www.forumapp.example")) {
                domain = uri.host + uri.path
            }

            url = ArrayList()
            url.add(domain)
        } catch (e: Exception) {
            e.printStackTrace()
            onUrlResolved.onResolved(null)
            return
        }

        ForumFetchAction(applicationContext).fetch(null, url, OnResolveResult(onUrlResolved))
    }
}
