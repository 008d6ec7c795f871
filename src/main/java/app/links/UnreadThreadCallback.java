/*
 * An engine callback that passes each response it receives, named as the get_thread_by_unread
 * call, to TopicRepository.notifyTopicResult along with the repository and topic callback it was
 * built with.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

/** Hands get_thread_by_unread's response, as a topic, to the topic callback. */
public final class UnreadThreadCallback extends BaseEngineCallback {
    public final TopicRepository repository;
    public final TopicRepository.TopicCallback callback;

    public UnreadThreadCallback(TopicRepository repository, TopicRepository.TopicCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        TopicRepository.notifyTopicResult(repository, engineResponse, "get_thread_by_unread", callback);
    }
}
