/*
 * Forwards each raw engine response, successful or not, to an Rx emitter as its single item and
 * then completes, leaving interpretation to later mapping steps.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public final class ForumEngineCallback extends BaseEngineCallback {
   public final Emitter emitter;

   public ForumEngineCallback(Emitter emitter) {
      super();
      this.emitter = emitter;
   }

   @Override
   public final void onResponse(EngineResponse response) {
      Emitter emitter = this.emitter;
      emitter.onNext(response);
      emitter.onCompleted();
   }
}
