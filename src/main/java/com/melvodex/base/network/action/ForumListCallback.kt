/*
 * Hands the owner's callback the forums from "melvodex_forums" or "forums", or null when neither
 * yields an array.
 */
package com.melvodex.base.network.action

import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.r_2
import org.json.JSONObject

class ForumListCallback(
    val owner: ForumFetchAction
) : AjaxHandler.ResponseHandler() {

    override fun onSuccess(obj: Any?) {
        // A result that is not a JSONObject is treated like no response.
        val response = obj as? JSONObject
        val handler = owner

        if (response == null) {
            handler.callback.onForumsLoaded(null)
            return
        }

        val resObj = ApiResponse.parse(response)
        val resultObj = resObj.data

        // At least one of the two keys must exist. "melvodex_forums" wins when both are present.
        if (resultObj == null || (!resultObj.has("forums") && !resultObj.has("melvodex_forums"))) {
            handler.callback.onForumsLoaded(null)
            return
        }

        // When "melvodex_forums" exists but is not an array, optJSONArray returns null and
        // "forums" is used instead.
        var forumList = resultObj.optJSONArray("melvodex_forums")
        if (forumList == null) {
            forumList = resultObj.optJSONArray("forums")
        }

        // Reached when neither key holds an array, for example when both are plain strings.
        if (forumList == null) {
            handler.callback.onForumsLoaded(null)
            return
        }

        val validForums = ArrayList<MelvodexForum>()
        // Unlike the failure paths, a parsing error keeps the partial list. If the third element
        // throws, the first two forums are delivered.
        try {
            for (i in 0 until forumList.length()) {
                val forum = r_2.F(forumList.optJSONObject(i))
                validForums.add(forum)
            }
        } catch (e: Exception) {
            // keep the forums parsed so far
        }

        // This list is never null, though it is empty when the array has no elements.
        handler.callback.onForumsLoaded(validForums)
    }
}
