/*
 * Handles the blog list reply. parseResponse turns the JSON into a list of blog items, and
 * onSuccess takes that list and refills the list fragment's items, then redraws its adapter.
 * Nothing happens when no listener was given.
 */
package app.api

import app.forum.order.AppUtils
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity
import com.melvodex.base.network.action.AjaxHandler
import kotlin.jvm.internal.r_2
import java.util.ArrayList
import org.json.JSONObject

class BlogListCallback(
    val downloadTask: BlogListLoader,
    listener: BlogActivity.ListFragmentListener?
) :
    AjaxHandler.ResponseHandler() {
    val listener: BlogListLoader.BlogListListener? = listener

    override fun onSuccess(holderObject: Any?) {
        val list = holderObject as List<BlogListItem>?
        if (listener == null) return
        // The listener is cast to the fragment listener type, so any other implementation of
        // BlogListListener throws here.
        val callback = listener as BlogActivity.ListFragmentListener
        if (!r_2.U(list)) {
            val fragment = callback.getBinding().fragment
            fragment.items.clear()
            fragment.items.addAll(list!!)
            val adapter = fragment.adapter
            adapter.trendingPending = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun parseResponse(resultObject: Any?): Any? {
        var list: MutableList<BlogListItem>? = null
        // A non-object response, a missing topics key or a null array all yield null, not an empty
        // list. Entries that parse to null are skipped, so three topics with one unparseable give
        // a list of two.
        if (resultObject is JSONObject) {
            if (resultObject.has("topics")) {
                val topicsArray = resultObject.optJSONArray("topics")
                if (topicsArray != null) {
                    list = ArrayList()
                    for (i in 0 until topicsArray.length()) {
                        val blogListItem = AppUtils.parseBlogListItem(topicsArray.optJSONObject(i))
                        if (blogListItem != null) {
                            list.add(blogListItem)
                        }
                    }
                }
            }
        }
        return list
    }
}
