/*
 * Engine callback guarding its forward with a null check on the callback field; because the
 * no-argument constructor sets that field to null, incoming responses go nowhere.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

public final class ForwardingResponseHandlerG extends BaseEngineCallback {
    public final BaseEngineCallback callback;

    public ForwardingResponseHandlerG() {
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
