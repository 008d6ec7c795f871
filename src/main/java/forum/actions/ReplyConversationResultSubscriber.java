/*
 * Maps a reply_conversation engine response to a ConversationResult. The result is always
 * delivered through onNext followed by onCompleted, so failures arrive as success false with a
 * message, never through onError.
 */
package forum.actions;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Subscriber;

public final class ReplyConversationResultSubscriber extends BaseEngineCallback {
   public final Subscriber subscriber;

   public ReplyConversationResultSubscriber(Subscriber subscriber) {
      super();
      this.subscriber = subscriber;
   }

   @Override
   public final void onResponse(EngineResponse response) {
      ConversationRepository.ConversationResult result = new ConversationRepository.ConversationResult();
      boolean success = response.isSuccess();
      if(success) {
         HashMap responseMap = (HashMap)response.getResponse();
         ResponseMap map = new ResponseMap(responseMap);
         // The result flag defaults to false when missing; result_text is copied as the message
         // whether the flag is true or false.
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
         // On an engine failure, the engine's own error message is used.
         result.success = false;
         String message = response.getErrorMessage();
         result.message = message;
      }

      Subscriber subscriber = this.subscriber;
      subscriber.onNext(result);
      subscriber.onCompleted();
   }
}
