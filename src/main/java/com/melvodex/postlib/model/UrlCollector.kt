/*
 * Sorts each url emitted into it into two sets. Urls that start with a bracket, or that stand on
 * their own in the post, go to urls; urls matching an inline attachment or its thumbnail go to
 * attachmentUrls. All work happens per item in onNext, and both sets are changed in place.
 */
package com.melvodex.postlib.model

import com.melvodex.base.forum.ForumStatus
import app.post.content.PostAttachmentsHost
import app.post.content.PostContentHost
import rx.Subscriber
import java.util.Locale
import java.util.regex.Pattern

class UrlCollector(
    val util: BBcodeUtil,
    val urls: HashSet<String>,
    val attachmentSource: PostContentHost,
    val attachmentUrls: HashSet<String>,
    val domain: String,
    val vbCheck: Boolean,
    val linkTexts: HashMap<String, String>,
    val forumStatus: ForumStatus,
    val postBody: String
    ) : Subscriber<Any?>() {
    override fun onCompleted() {
        // Not needed implemented, flow is done in onNext
    }

    override fun onError(e: Throwable) {
        // Not needed implemented, flow is done in onNext
    }

    override fun onNext(t: Any?) {
        // Every item is cast to String, so any other item makes onNext throw.
        val url: String = t as String
        // Bracketed entries are kept with no attachment, domain or position checks.
        if (url.startsWith("[")) {
            urls.add(url)
        } else {
            if (attachmentSource is PostAttachmentsHost) {
                if (attachmentSource.inLineAttachments.isNotEmpty()) {
                    attachmentSource.inLineAttachments.forEach { attachment ->
                        if (url == attachment.url || attachment.thumbnail_url == url) {
                            attachmentUrls.add(url)
                            // Returning leaves onNext, so a url matched to an attachment is never
                            // also added to urls.
                            return
                        }
                    }
                }
            }
            // Only urls on the forum's domain, found by ucDomainPattern or a plain substring
            // match, go on, and image endings are skipped after lowercasing: a url ending in
            // ".PNG" becomes ".png" and is dropped.
            if ((util.ucDomainPattern.matcher(url).find() || url.contains(domain)) && !(url.lowercase(Locale.getDefault()).endsWith(
                    ".jpg"
                )
                        || url.lowercase(Locale.getDefault()).endsWith(".jpeg")
                        || url.lowercase(Locale.getDefault()).endsWith(".gif")
                        || url.lowercase(Locale.getDefault()).endsWith(".png"))
            ) {
                // Skip vb40 links at the start of the post whose text is not the url itself;
                // keep urls that stand alone on a line or beside a tag.
                if ((!vbCheck
                    || url == linkTexts[url]
                    || !forumStatus.version.startsWith("vb40")
                    || !url.contains(domain)
                    || !Pattern.compile(
                            "^<a[^>]*?\\s*?href\\s*?=?[\"']?"
                                    + Pattern.quote(url)
                                    + ".*", Pattern.CASE_INSENSITIVE
                        )
                            .matcher(postBody).find())
                    && (Pattern.compile(
                                "(^\\s*?|(<|&lt;)br\\s*?/?\\s*?(>|&gt;)\\s*|\\[/?(quote|spoiler|hide|img)[^]]*?]|\n"
                                        + "\\s*)<a[^>]*?\\s*?href\\s*?=?[\"']?" + Pattern.quote(url)
                                        + "[\"']?>(.*?)</a>(\\s*?$|\\s*(<|&lt;)br\\s*?/?\\s*?(>|&gt;)|\\[/?"
                                        + "(quote|spoiler|hide|img)[^]]*?]|\\s*\n" + ")",
                                Pattern.CASE_INSENSITIVE
                            )
                                .matcher(postBody).find() || Pattern.compile(
                            Pattern.quote(url) + "(\\s*\n|\\s*$)",
                            Pattern.CASE_INSENSITIVE
                        )
                            .matcher(postBody).find() || Pattern.compile(
                            "(\n\\s*|^\\s*)" + Pattern.quote(url),
                            Pattern.CASE_INSENSITIVE
                        )
                            .matcher(postBody).find())
                ) {
                    // Reached unless vbCheck is on, the link text differs from the url, the
                    // version starts with vb40, the url holds the domain and the post begins with
                    // an anchor to it. At least one placement test must also match: an anchor set
                    // apart by the post start, a line break or a quote, spoiler, hide or img tag,
                    // or the url starting or ending a line or the post.
                    urls.add(url)
                }
            }
        }
    }
}
