/*
 * Engine callback whose onResponse forwards to the stored callback only after a null check; the
 * no-argument constructor leaves that field null, so no response is passed on.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class ForwardingResponseHandlerE extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerE() {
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
