/*
 * Turns a new_conversation engine response into a ConversationResult. The result is always emitted
 * through onNext and then completed, so callers check success instead of handling onError.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Subscriber;

public final class NewConversationResultSubscriber extends BaseEngineCallback {
   public final Subscriber subscriber;

   public NewConversationResultSubscriber(Subscriber subscriber) {
      super();
      this.subscriber = subscriber;
   }

   @Override
   public final void onResponse(EngineResponse response) {
      boolean success = response.isSuccess();
      ConversationRepository.ConversationResult result = new ConversationRepository.ConversationResult();
      if(success) {
         HashMap responseMap = (HashMap)response.getResponse();
         ResponseMap map = new ResponseMap(responseMap);
         // Success needs both engine success and a true result flag, with a missing flag counting
         // as false; result_text is the message either way.
         success = map.getBoolean(Boolean.FALSE, "result");
         if(success) {
            result.success = true;
            map.getString("conv_id");
            String message = map.getString("result_text");
            result.message = message;
         } else {
            result.success = false;
            String message = map.getString("result_text");
            result.message = message;
         }
      } else {
         // On an engine-level failure, the engine's error message replaces result_text.
         result.success = false;
         String message = response.getErrorMessage();
         result.message = message;
      }

      Subscriber subscriber = this.subscriber;
      subscriber.onNext(result);
      subscriber.onCompleted();
   }
}
