/*
 * Parses the "forums" array of a response, caches each forum under "forum_cache_<id>" with -1, and
 * passes the list to the fetcher's callback.
 */
package com.melvodex.base.network.action

import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.r_2

class ForumCacheListCallback(
    val fetcher: ForumFetchAction
) : AjaxHandler.ResponseHandler() {

    override fun onSuccess(obj: Any?) {
        // Without a callback nothing is parsed or cached.
        if (fetcher.callback == null) return

        val forumList = ArrayList<MelvodexForum>()
        val response = ApiResponse.parse(obj)

        if (response?.data != null) {
            // An exception at any element stops the loop, keeping and caching the forums before
            // it. A missing "forums" array also ends here, giving an empty list.
            try {
                val forumsArray = response.data.optJSONArray("forums")
                for (i in 0 until forumsArray.length()) {
                    val forum = r_2.F(forumsArray.getJSONObject(i))
                    forumList.add(forum)

                    val cacheKey = "forum_cache_${forum.getId()}"
                    fetcher.cache.put(cacheKey, -1, forum)
                }
            } catch (e: Exception) {
                // keep the forums parsed so far
            }
        }

        // The callback always gets a list, possibly empty, never null.
        fetcher.callback.onForumsLoaded(forumList)
    }
}
