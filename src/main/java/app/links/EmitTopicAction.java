/*
 * Subscription body for the Observable built by TopicResponseMapper: it passes the stored response
 * to TopicRepository.emitTopicResult as a regular topic, with the announcement flag false, and
 * signals the subscriber's emitter.
 */
package app.links;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public final class EmitTopicAction implements Action1 {
    public final TopicResponseMapper owner;
    public final EngineResponse response;

    public EmitTopicAction(TopicResponseMapper topicResponseMapper, EngineResponse engineResponse) {
        this.owner = topicResponseMapper;
        this.response = engineResponse;
    }

    @Override
    public final void call(Object obj) {
        TopicRepository.emitTopicResult(this.owner.client, this.response, (Emitter) obj, false);
    }
}
