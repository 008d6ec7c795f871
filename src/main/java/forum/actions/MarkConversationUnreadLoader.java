/*
 * Calls mark_conversation_unread with the conversation id as its only parameter when subscribed.
 * MarkUnreadSubscriber then turns the response into true or an error.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class MarkConversationUnreadLoader implements Observable.OnSubscribe {
   public final String conversationId;
   public final ConversationContext owner;

   public MarkConversationUnreadLoader(ConversationContext owner, String conversationId) {
      super();
      this.owner = owner;
      this.conversationId = conversationId;
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      ArrayList params = new ArrayList();
      String id = this.conversationId;
      params.add(id);
      MarkUnreadSubscriber callback = new MarkUnreadSubscriber(subscriber);
      ConversationContext owner = this.owner;
      ForumStatus forum = owner.forum;
      Context context = owner.appContext;
      // The engine reports to the callback, which finishes the subscriber; this method emits
      // nothing itself.
      MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
      engine.call("mark_conversation_unread", params);
   }
}
