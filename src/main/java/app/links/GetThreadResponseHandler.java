/*
 * Engine callback for TopicRepository.getThread: it hands each response to notifyTopicResult with
 * method "get_thread", which either parses a Topic for onTopicLoaded or calls onTopicFailed, never
 * marking an announcement.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class GetThreadResponseHandler extends BaseEngineCallback {
    public final TopicRepository.TopicCallback callback;
    public final TopicRepository client;

    public GetThreadResponseHandler(TopicRepository topicRepository, TopicRepository.TopicCallback topicCallback) {
        this.client = topicRepository;
        this.callback = topicCallback;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        TopicRepository.notifyTopicResult(this.client, engineResponse, "get_thread", this.callback);
    }
}
