/*
 * Engine callback that reduces a response to one Boolean: it emits the "result" entry of the
 * response map, then completes the emitter.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.util.ResponseMap;

import rx.Emitter;

public final class BooleanResultEmitter extends BaseEngineCallback {
    public final Emitter emitter;

    public BooleanResultEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        // The response body must be a HashMap; any other type throws ClassCastException here.
        HashMap map = (HashMap) engineResponse.getResponse();
        this.emitter.onNext(new ResponseMap(map).getBoolean("result"));
        this.emitter.onCompleted();
    }
}
