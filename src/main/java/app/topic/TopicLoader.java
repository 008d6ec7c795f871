/*
 * Rx subscription action that requests the first page of topics in a forum, using the holder's
 * forum status and context, and delivers the parsed result to the emitter.
 */
package app.topic;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.network.ResponseAdapter;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public final class TopicLoader implements Action1<Emitter> {
    public final String forumId;
    public final TopicEngineHolder owner;
    public final int page;

    public TopicLoader(TopicEngineHolder owner, String forumId) {
        this.owner = owner;
        this.forumId = forumId;
        this.page = 0;
    }

    @Override
    public final void call(Emitter emitter) {
        Object lock = MelvodexEngine.LOCK;
        TopicEngineHolder owner = this.owner;
        // Replaces the holder's engine, so this request reports through EmitterEngineListener and
        // not through the holder's callbacks.
        owner.engine = new MelvodexEngine(new EmitterEngineListener(emitter), owner.forumStatus, owner.context, new ResponseAdapter(owner.forumStatus));
        ArrayList mParam = new ArrayList();
        mParam.add(forumId);
        // page is always 0, so the requested range is 0 to 0 + 10 - 1, which is 9.
        mParam.add(this.page);
        mParam.add(this.page + 10 - 1);
        owner.engine.call("get_topic", mParam);
    }
}
