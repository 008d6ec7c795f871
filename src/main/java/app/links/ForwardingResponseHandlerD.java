/*
 * Engine callback that forwards a response to its callback field only when that field is non-null;
 * the no-argument constructor stores null there, so onResponse passes nothing on.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class ForwardingResponseHandlerD extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerD() {
        this.callback = null;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        EngineCallback target = this.callback;
        if (target != null) {
            target.onResponse(engineResponse);
        }
    }
}
