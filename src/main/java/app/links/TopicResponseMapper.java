/*
 * Maps each EngineResponse to a new Observable that, subscribed on the io scheduler, runs
 * EmitTopicAction to emit a regular Topic or a TkRxException; BUFFER backpressure holds items
 * until they are requested.
 */
package app.links;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TopicResponseMapper implements Func1 {
    public final TopicRepository client;

    public TopicResponseMapper(TopicRepository topicRepository) {
        this.client = topicRepository;
    }

    @Override
    public final Object call(Object obj) {
        EngineResponse engineResponse = (EngineResponse) obj;
        return Observable.create(new EmitTopicAction(this, engineResponse), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io());
    }
}
