/*
 * Serves as the body of an Rx observable built from an emitter. Each subscription makes a new
 * MelvodexEngine tied to that emitter and sends one get_topic call, so every subscriber triggers
 * its own request. The builder supplies the forum status and context that both the engine and its
 * parser use.
 */
package actions;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.activity.forum.newtopic.EmitterResponseCallback;

import java.util.ArrayList;

import app.network.ResponseAdapter;
import forum.actions.TopicsRequestBuilder;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Asks the forum for a sub-forum's first topic (get_topic) and emits the response, parsed by
 * ResponseAdapter; the page carries the sub-forum's prefixes.
 */
public final class SubforumRequestAction implements Action1<Emitter<Object>> {
    public final TopicsRequestBuilder builder;
    public final String sytariaId;

    public SubforumRequestAction(TopicsRequestBuilder builder, String sytariaId) {
        this.builder = builder;
        this.sytariaId = sytariaId;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        // The engine reports to the emitter through EmitterResponseCallback, and its reply is read
        // by a ResponseAdapter built on the same forum status as the engine.
        MelvodexEngine engine = new MelvodexEngine(new EmitterResponseCallback(emitter), builder.forumStatus,
                builder.context, new ResponseAdapter(builder.forumStatus));
        // get_topic receives the list in this order: the sub-forum id first, then the two integer
        // zeros.
        ArrayList<Object> params = new ArrayList<>();
        params.add(sytariaId);
        params.add(Integer.valueOf(0));
        params.add(Integer.valueOf(0));
        engine.call("get_topic", params);
    }
}
