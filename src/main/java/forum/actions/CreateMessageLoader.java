/*
 * Sends a create_message engine call when subscribed, taking its values from a ConversationRequest
 * and reporting through CreateMessageResultSubscriber. The parameter order is fixed: recipients,
 * imageData and content first, then the optional type and the optional subject.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.util.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class CreateMessageLoader implements Observable.OnSubscribe {
   public final String action;
   public final ConversationRepository.ConversationRequest request;
   public final ConversationRepository owner;
   public final int type;

   public CreateMessageLoader(ConversationRepository owner, ConversationRepository.ConversationRequest request, int type) {
      super();
      this.owner = owner;
      this.request = request;
      this.type = type;
      this.action = "create_message";
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      CreateMessageResultSubscriber callback = new CreateMessageResultSubscriber(subscriber);
      ConversationRepository owner = this.owner;
      ForumStatus forum = owner.forum;
      Context context = owner.appContext;
      MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
      ArrayList params = new ArrayList();
      ConversationRepository.ConversationRequest request = this.request;
      // Recipients, imageData and content always fill the first three slots in this order, even
      // when a field is null.
      byte[][] recipients = request.recipients;
      params.add(recipients);
      byte[] data = request.imageData;
      params.add(data);
      data = request.content;
      params.add(data);
      // only types 1 and 2 are sent to the server
      int messageType = this.type;
      if(messageType == 1 || messageType == 2) {
         params.add(Integer.valueOf(messageType));
      }

      String subject = request.subject;
      boolean isEmpty = StringUtils.isEmpty(subject);
      // The subject is added only when non-empty, and its position depends on the type. Type 1
      // with subject "Hi" gives five entries, while type 0 with subject "Hi" puts the subject
      // fourth.
      if(!isEmpty) {
         params.add(subject);
      }

      String method = this.action;
      engine.call(method, params);
   }
}
