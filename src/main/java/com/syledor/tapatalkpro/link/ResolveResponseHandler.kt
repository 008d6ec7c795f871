/*
 * Converts a server reply map into one ForumResults.ParseResult2 and emits it through an Rx
 * Emitter, then completes. The first key found, checked in the order post_id, topic_id, forum_id,
 * decides the result. Only the forum case also attaches a Sytaria.
 */
package com.syledor.tapatalkpro.link

import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.EngineResponse
import java.util.HashMap
import kotlin.jvm.internal.r_2
import rx.Emitter
import app.util.ResponseMap

/**
 * Classifies the response by the first key present: post_id gives type 2, topic_id 1, forum_id 0
 * with a Sytaria built from the map.
 */
class ResolveResponseHandler(val holder: ForgetPasswordClickListener, val emitter: Emitter<Any>) : EngineCallback {

    override fun onResponse(response: EngineResponse) {
        var map: ResponseMap
        // A reply that is not a HashMap throws here, before anything is emitted.
        val data = response.response as HashMap<*, *>
        map = ResponseMap(data)
        val result = ForumResults.ParseResult2()
        if (map.has("post_id")) {
            result.type = 2
            // The post and topic cases compute value the same way, and only type tells them apart.
            result.value = r_2.v(data, holder.request.key)
        } else if (map.has("topic_id")) {
            result.type = 1
            result.value = r_2.v(data, holder.request.key)
        } else if (map.has("forum_id")) {
            result.type = 0
            map = ResponseMap(data)
            // Each Sytaria field is copied from the reply key of matching meaning; forum_name, for
            // example, becomes the name.
            val forum = Sytaria()
            forum.setSubscribe(map.getBoolean("is_subscribed"))
            forum.setSytariaId(map.getString("forum_id"))
            forum.setCanCreatePoll(map.getBoolean("can_create_poll"))
            forum.setSubOnly(map.getBoolean("sub_only"))
            forum.setProtected(map.getBoolean("is_protected"))
            forum.setParentId(map.getString("parent_id"))
            forum.setCanSubscribe(map.getBoolean("can_subscribe"))
            forum.setName(map.getString("forum_name"))
            forum.setDescription(map.getString("description"))
            result.sytaria = forum
        }

        // Emitted in every case, so a reply with none of the three keys still yields a
        // ParseResult2 with its fields left unset.
        emitter.onNext(result)
        emitter.onCompleted()

    }
}
