/*
 * Sends a reply_conversation engine call when subscribed, built from a ConversationRequest and
 * answered through ReplyConversationResultSubscriber. Subject and content always come first. When
 * there are attachments, an empty byte array, the attachment array and replyTo follow in that
 * order.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.util.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class ReplyConversationLoader implements Observable.OnSubscribe {
   public final ConversationRepository.ConversationRequest request;
   public final ConversationRepository owner;

   public ReplyConversationLoader(ConversationRepository owner, ConversationRepository.ConversationRequest request) {
      super();
      this.owner = owner;
      this.request = request;
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      ReplyConversationResultSubscriber callback = new ReplyConversationResultSubscriber(subscriber);
      ConversationRepository owner = this.owner;
      ForumStatus forum = owner.forum;
      Context context = owner.appContext;
      MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
      ArrayList params = new ArrayList();
      ConversationRepository.ConversationRequest request = this.request;
      // Recipients and imageData are not sent by this call.
      String subject = request.subject;
      params.add(subject);
      byte[] content = request.content;
      params.add(content);
      String[] attachments = request.attachments;
      // Without attachments, only subject and content are sent and replyTo is ignored.
      if(attachments != null) {
         int count = attachments.length;
         if(count > 0) {
            // The empty byte array fills the third slot so attachments land fourth and replyTo
            // fifth. One attachment with replyTo "7" gives [subject, content, empty bytes,
            // attachments, "7"].
            byte[] empty = (new String()).getBytes();
            params.add(empty);
            params.add(request.attachments);
            String replyTo = request.replyTo;
            boolean isEmpty = StringUtils.isEmpty(replyTo);
            if(isEmpty) {
               params.add("");
            } else {
               params.add(request.replyTo);
            }
         }
      }

      engine.call("reply_conversation", params);
   }
}
