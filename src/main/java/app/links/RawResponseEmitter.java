/*
 * Engine callback that emits the whole EngineResponse unparsed to the Rx emitter and then
 * completes it, leaving success checks and parsing to later steps.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public final class RawResponseEmitter extends BaseEngineCallback {
    public final Emitter emitter;

    public RawResponseEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        Emitter emitter = this.emitter;
        emitter.onNext(engineResponse);
        emitter.onCompleted();
    }
}
