/*
 * Handles the JSON reply of the forum redirect request and reports the outcome to the observer
 * held by the ForumCallback. A null reply or a false "status" ends the stream with an error.
 * Otherwise outputRedirectUrl builds a LinkData from "data", merges in the resolver's
 * DeepLinkTarget, and emits it followed by completion. The listener is typed as
 * ProfileViewHolder.ResultCallback but is cast back to ForumCallback wherever its observer or
 * resolver is needed.
 */
package com.syledor.tapatalkpro.link

import app.account2.FollowManager
import com.melvodex.base.config.ForumConfig
import com.melvodex.base.network.action.AjaxHandler
import kotlin.jvm.internal.r_2
import model.LinkData
import org.json.JSONObject
import app.util.JsonFieldReader

class ForumRedirectCallback(val loader: ProfileViewHolder, listener: ForumCallback): AjaxHandler.ResponseHandler() {
    val listener: ProfileViewHolder.ResultCallback

    init {
        this.listener = listener
    }

    override fun onSuccess(response: Any?) {
        val callback = listener
        if (response == null) {
            (callback as ForumCallback).observer.onError(Throwable("call error"))
            return
        }

        val reader = JsonFieldReader(response as JSONObject)
        val data = reader.getObject("data")
        val success = reader.getBoolean("status")
        val msg = reader.getString("description")
        // "status" alone picks the branch, and "description" is used only as the error message.
        if (success) {
            loader.outputRedirectUrl(data, callback)
        } else {
            (callback as ForumCallback).observer.onError(Throwable(msg))
        }
    }

    /**
     * Declared as an extension on ProfileViewHolder, so context and forumId below are those of
     * loader.
     */
    private fun ProfileViewHolder.outputRedirectUrl(json: JSONObject, callback: ProfileViewHolder.ResultCallback) {
        val outputUrl = LinkData()
        outputUrl.url = json.optString("url")
        val forumJson = json.optJSONObject("forum")
        val infoReader = JsonFieldReader(forumJson)
        val info = r_2.F(forumJson)
        // A forum already in the follow list replaces the one parsed from the reply.
        val local = FollowManager.Holder.INSTANCE.findForum(info.id)
        outputUrl.forum = local ?: info
        val settings = infoReader.getObject("config")
        // forumId here is the id that ForumResolver set on the loader before sending the request,
        // not the id from this reply.
        ForumConfig.parse(context, forumId, settings)

        val forumCallback = callback as ForumCallback
        val id = outputUrl.forum.id
        val resolver = forumCallback.resolver
        // Id 0 means no forum was identified, so the link type is forced to 65536. For any other
        // id, 65536 is only a default: id 42 with linkType 0 gives forumId "42" and linkType
        // 65536, but id 42 with linkType 17 keeps 17.
        if (id == 0) {
            resolver.request.linkType = 65536
        } else {
            resolver.request.forumId = id.toString()
            if (resolver.request.linkType == 0) {
                resolver.request.linkType = 65536
            }
        }
        // When the request forbids overriding, the server's url is discarded and the request's own
        // url is kept.
        if (!resolver.request.isUrlOverridable) {
            outputUrl.url = resolver.request.url
        }
        outputUrl.target = resolver.request
        forumCallback.observer.onNext(outputUrl)
        forumCallback.observer.onCompleted()
    }

}
