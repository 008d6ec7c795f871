/*
 * Bridges an engine callback into an Rx Emitter, turning one engine response into a single-item
 * stream that then completes.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.BaseEngineCallback;

import rx.Emitter;

public final class EmitterResponseCallback extends BaseEngineCallback {
    public final Emitter emitter;

    public EmitterResponseCallback(Emitter emitter1) {
        super();
        emitter = emitter1;
    }
    @Override
    public void onResponse(EngineResponse engineResponse) {
        // The response goes out as is, including a failed one, and the stream completes
        // immediately after this one value.
        emitter.onNext(engineResponse);
        emitter.onCompleted();
    }
}
