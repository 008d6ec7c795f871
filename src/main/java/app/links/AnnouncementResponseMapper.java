/*
 * Maps each EngineResponse to a new Observable that, on subscription on the io scheduler, emits
 * the parsed Topic flagged as an announcement through EmitTopicAnnouncementAction; BUFFER
 * backpressure holds items until they are requested.
 */
package app.links;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AnnouncementResponseMapper implements Func1 {
    public final TopicRepository client;

    public AnnouncementResponseMapper(TopicRepository topicRepository) {
        this.client = topicRepository;
    }

    @Override
    public final Object call(Object obj) {
        EngineResponse engineResponse = (EngineResponse) obj;
        return Observable.create(new EmitTopicAnnouncementAction(this, engineResponse), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io());
    }
}
