/*
 * Engine callback that passes each response straight to the BaseEngineCallback given at
 * construction; it tolerates a null callback, in which case the response is discarded.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class ForwardingResponseHandlerB extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerB(BaseEngineCallback baseEngineCallback) {
        this.callback = baseEngineCallback;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        EngineCallback target = this.callback;
        if (target != null) {
            target.onResponse(engineResponse);
        }
    }
}
