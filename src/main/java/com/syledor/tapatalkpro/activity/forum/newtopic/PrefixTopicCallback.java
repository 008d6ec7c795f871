/*
 * Adapts a topic load into an Rx Emitter, emitting the loaded topic's prefix once and then
 * completing, or emitting an error.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import app.links.TopicRepository;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;

import rx.Emitter;

public final class PrefixTopicCallback implements TopicRepository.TopicCallback {
    public final Emitter emitter;

    public PrefixTopicCallback(Emitter emitter){
        this.emitter = emitter;
    }
    @Override
    public void onTopicLoaded(Topic topic) {
        // A null topic would throw NullPointerException here. A null prefix is passed through as
        // is.
        emitter.onNext(topic.getPrefix());
        emitter.onCompleted();
    }

    @Override
    public void onTopicFailed() {
        // A failed load ends the stream with an error, so subscribers reach onError instead of
        // onNext.
        emitter.onError(new TkRxException(""));
    }
}
