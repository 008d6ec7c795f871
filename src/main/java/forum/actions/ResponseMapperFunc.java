/*
 * Maps each engine response to a new single-item Observable whose content EngineResponseMapper
 * builds when it is subscribed.
 */
package forum.actions;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ResponseMapperFunc implements Func1 {
   public final SubscribedTopicsAction owner;

   public ResponseMapperFunc(SubscribedTopicsAction owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final Object call(Object value) {
      EngineResponse response = (EngineResponse)value;
      EngineResponseMapper mapper = new EngineResponseMapper(this, response);
      // With buffered backpressure and subscription on the io scheduler, parsing runs on an io
      // thread rather than the thread that delivered the response.
      Emitter.BackpressureMode mode = Emitter.BackpressureMode.BUFFER;
      return Observable.create(mapper, mode).subscribeOn(Schedulers.io());
   }
}
