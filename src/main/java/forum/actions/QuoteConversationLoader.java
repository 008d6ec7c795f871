/*
 * Requests get_quote_conversation when subscribed, sending the two stored strings as positional
 * parameters in constructor order. QuoteTextSubscriber turns the answer into the quoted text or an
 * error.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class QuoteConversationLoader implements Observable.OnSubscribe {
   public final String first;
   public final String second;
   public final ConversationContext owner;

   public QuoteConversationLoader(ConversationContext owner, String first, String second) {
      super();
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      ArrayList params = new ArrayList();
      // Order matters: first is sent before second, so swapping the constructor arguments changes
      // what the server receives.
      String param = this.first;
      params.add(param);
      param = this.second;
      params.add(param);
      QuoteTextSubscriber callback = new QuoteTextSubscriber(subscriber);
      ConversationContext owner = this.owner;
      ForumStatus forum = owner.forum;
      Context context = owner.appContext;
      MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
      String method = "get_quote_conversation";
      engine.call(method, params);
   }
}
