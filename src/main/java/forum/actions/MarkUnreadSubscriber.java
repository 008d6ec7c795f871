/*
 * Converts a mark-unread engine response into Rx signals. An engine failure and a false result
 * flag both end in onError; only a true result emits Boolean.TRUE and then completes.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Subscriber;

public final class MarkUnreadSubscriber extends BaseEngineCallback {
   public final Subscriber subscriber;

   public MarkUnreadSubscriber(Subscriber subscriber) {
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
         ResponseMap result = new ResponseMap((HashMap) response.getResponse());
         if(result.getBoolean("result")) {
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
         } else {
            // The server's result_text becomes the exception message, so the server's explanation
            // travels with the error.
            TkRxException error = new TkRxException(result.getString("result_text"));
            subscriber.onError(error);
         }
      }
   }
}
