/*
 * Engine callback used by ThreadByPostIdFetcher and ThreadPageFetcher: it emits the unparsed
 * EngineResponse and then completes, so a mapper such as TopicResponseMapper can parse it.
 */
package app.links;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public final class ResponseEmitter extends BaseEngineCallback {
    public final Emitter emitter;

    public ResponseEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        Emitter emitter = this.emitter;
        emitter.onNext(engineResponse);
        emitter.onCompleted();
    }
}
