/*
 * Relays the engine response from TopicRepository.banUser to the ResultToastCallback given at
 * construction.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.thread.ResultToastCallback;

public final class BanUserResponseForwarder extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public BanUserResponseForwarder(ResultToastCallback resultToastCallback) {
        this.callback = resultToastCallback;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        EngineCallback target = this.callback;
        // With a null callback the response is dropped quietly instead of throwing a
        // NullPointerException.
        if (target != null) {
            target.onResponse(engineResponse);
        }
    }
}
