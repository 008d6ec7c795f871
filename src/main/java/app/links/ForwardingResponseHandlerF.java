/*
 * Engine callback that would hand each response to its callback field when that field is non-null;
 * its only constructor stores null, so onResponse forwards nothing.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class ForwardingResponseHandlerF extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerF() {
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
