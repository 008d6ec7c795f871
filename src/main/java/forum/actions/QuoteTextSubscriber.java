/*
 * Turns a quote request's engine response into its text_body string, emitted once before
 * completion. When the engine reports failure, it signals a TkRxException instead.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Subscriber;

public final class QuoteTextSubscriber extends BaseEngineCallback {
   public final Subscriber subscriber;

   public QuoteTextSubscriber(Subscriber subscriber) {
      super();
      this.subscriber = subscriber;
   }

   @Override
   public final void onResponse(EngineResponse response) {
      boolean success = response.isSuccess();
      Subscriber subscriber = this.subscriber;
      if(!success) {
         TkRxException error = new TkRxException(response);
         subscriber.onError(error);
      } else {
         // A successful body is cast to HashMap, and no result flag is checked before reading
         // text_body.
         ResponseMap result = new ResponseMap((HashMap) response.getResponse());
         String textBody = result.getString("text_body");
         subscriber.onNext(textBody);
         subscriber.onCompleted();
      }
   }
}
