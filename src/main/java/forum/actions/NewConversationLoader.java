/*
 * Sends a new_conversation engine call when subscribed, built from a ConversationRequest and
 * answered through NewConversationResultSubscriber. The first three parameters are always
 * recipients, imageData and content. Attachments and replyTo are appended together, and only when
 * there is at least one attachment.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.util.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class NewConversationLoader implements Observable.OnSubscribe {
   public final ConversationRepository.ConversationRequest request;
   public final ConversationRepository owner;

   public NewConversationLoader(ConversationRepository owner, ConversationRepository.ConversationRequest request) {
      super();
      this.owner = owner;
      this.request = request;
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      NewConversationResultSubscriber callback = new NewConversationResultSubscriber(subscriber);
      ConversationRepository owner = this.owner;
      ForumStatus forum = owner.forum;
      Context context = owner.appContext;
      MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
      ArrayList params = new ArrayList();
      ConversationRepository.ConversationRequest request = this.request;
      byte[][] recipients = request.recipients;
      params.add(recipients);
      byte[] data = request.imageData;
      params.add(data);
      data = request.content;
      params.add(data);
      String[] attachments = request.attachments;
      // A null or empty attachment array sends only three parameters and drops replyTo even if it
      // is set. Two attachments with no replyTo give five entries, ending in an empty string.
      if(attachments != null) {
         int count = attachments.length;
         if(count > 0) {
            params.add(attachments);
            String replyTo = request.replyTo;
            boolean isEmpty = StringUtils.isEmpty(replyTo);
            // An empty replyTo is sent as an empty string, so the slot after the attachments is
            // always filled.
            if(isEmpty) {
               params.add("");
            } else {
               params.add(request.replyTo);
            }
         }
      }

      engine.call("new_conversation", params);
   }
}
