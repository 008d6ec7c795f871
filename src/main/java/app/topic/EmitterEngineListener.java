/*
 * Bridges an engine callback to an rx Emitter, so an engine call can be consumed as an Observable.
 */
package app.topic;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import search.ParsedResult;

import rx.Emitter;

public final class EmitterEngineListener extends BaseEngineCallback {
    public final Emitter emitter;

    public EmitterEngineListener(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse result) {
        // A null response becomes an error, and completion is not signalled.
        if (result == null) {
            this.emitter.onError(null);
        } else {
            // Emits one ParsedResult and then completes. The cast throws if the response holds
            // another type.
            this.emitter.onNext((ParsedResult) result.getResponse(true));
            this.emitter.onCompleted();
        }
    }
}
