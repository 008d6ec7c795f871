/*
 * Resolves a forum-info response into one MelvodexForum for an Rx emitter. It caches that forum
 * under the same "forum_cache_<id>" key used by the list callbacks, or signals an error instead.
 */
package com.melvodex.base.network.action

import app.util.JsonFieldReader
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.util.TkRxException
import kotlin.jvm.internal.r_2
import rx.Emitter

class ForumInfoEmitterCallback(
    val subscriber: ForumFetchAction.ForumFetchSubscriber,
    val emitter: Emitter<MelvodexForum>
) : AjaxHandler.ResponseHandler() {

    override fun onSuccess(responseData: Any?) {
        val response = ApiResponse.parse(responseData)

        // A missing response, missing data or empty "forums" array all end in onError with the
        // same message, and onNext is never called.
        if (response == null || response.data == null) {
            emitter.onError(TkRxException("Get Forum Info Failed"))
            return
        }

        val forumsArray = response.data.optJSONArray("forums")
        if (JsonFieldReader.isEmpty(forumsArray)) {
            emitter.onError(TkRxException("Get Forum Info Failed"))
            return
        }

        // Only the first forum is used, and any further entries are ignored.
        val forum = r_2.F(forumsArray.optJSONObject(0))

        val cacheKey = "forum_cache_${forum.getId()}"
        subscriber.fetchAction.cache.put(cacheKey, -1, forum)

        // Exactly one value is emitted before completion.
        emitter.onNext(forum)
        emitter.onCompleted()
    }
}
