/*
 * Engine callback that relays each response to the ThreadActionHandler.ActionCallback given at
 * construction, held as a BaseEngineCallback; when that callback is null the response is discarded
 * rather than causing a NullPointerException.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.thread.ThreadActionHandler;

public final class ForwardingResponseHandlerC extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerC(ThreadActionHandler.ActionCallback actionCallback) {
        this.callback = actionCallback;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        EngineCallback target = this.callback;
        if (target != null) {
            target.onResponse(engineResponse);
        }
    }
}
