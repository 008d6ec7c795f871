/*
 * Turns a conversation-detail engine response into Rx signals. A failed response becomes a
 * TkRxException error. A successful one is parsed by ResponseParser into a single emitted value,
 * followed by completion.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import parsers.ResponseParser;

import java.util.HashMap;

import rx.Subscriber;

public final class ConversationDetailSubscriber extends BaseEngineCallback {
   public final Subscriber subscriber;

   public ConversationDetailSubscriber(Subscriber subscriber) {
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
         // A successful response must carry a HashMap body; any other type fails this cast with a
         // ClassCastException.
         HashMap result = (HashMap) response.getResponse();
         subscriber.onNext(ResponseParser.parse(result));
         subscriber.onCompleted();
      }
   }
}
