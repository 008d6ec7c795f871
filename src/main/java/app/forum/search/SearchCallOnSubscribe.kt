package app.forum.search

import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.MelvodexEngine
import com.syledor.tapatalkpro.activity.forum.newtopic.EmitterResponseCallback
import forum.actions.TopicsRequestBuilder
import rx.Emitter
import rx.functions.Action1
import java.util.ArrayList

/** Calls the forum's "search" method with the filter map as its one parameter and emits the answer. */
class SearchCallOnSubscribe(val parser: TopicsRequestBuilder, val params: Map<String, Any?>) : Action1<Emitter<EngineResponse>> {
    override fun call(emitter: Emitter<EngineResponse>) {
        val engine = MelvodexEngine(EmitterResponseCallback(emitter), parser.forumStatus, parser.context, null)
        val callParams = ArrayList<Any>()
        callParams.add(params)
        engine.call("search", callParams)
    }
}
