/*
 * Merges link-analysis results into the thread fragment's link cache, then walks the adapter's
 * items so the loaded posts pick them up. For a PostData whose attachments fail the r_2.U check,
 * each attachment gets a card looked up by its link in the whole cache. Posts handled that way are
 * skipped by the link pass.
 */
package app.thread

import app.links.LinkAnalyser
import app.post.content.UniversalCardInfo
import com.melvodex.postlib.model.PostData
import kotlin.jvm.internal.r_2

class PostImagesLoadListener(val threadFragment: ThreadFragment) : LinkAnalyser.AnalyseCallback {

    override fun onResult(value: HashMap<String, UniversalCardInfo>?) {
        if (value != null) {
            threadFragment.linkCache.putAll(value)
            // apply the fetched link info to the loaded posts
            for (item in threadFragment.postAdapter.getItems()) {
                if (item is PostData) {
                    if (!r_2.U(item.attachments)) {
                            for (attach in item.attachments) {
                                attach.attachCard(threadFragment.linkCache[attach.link])
                            }
                    } else if (!r_2.U(item.links)) {
                        for (url in item.links) {
                            if (value.containsKey(url)) {
                                val urlLinkInfo = value[url]
                                item.linkInfoMap[url] = urlLinkInfo
                            }
                        }
                    }
                }
            }
        }
    }
}
