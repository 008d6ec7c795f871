/*
 * Runs a get_conversation engine call when an Rx subscriber subscribes, and routes the answer
 * through ConversationDetailSubscriber. Parameters are positional: keyword, start and limit, then
 * an optional true flag when the forum supports BBCode.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public final class ConversationLoader implements Observable.OnSubscribe {
   public final String keyword;
   public final int limit;
   public final ConversationContext owner;
   public final int start;

   public ConversationLoader(ConversationContext owner, String keyword, int start, int limit) {
      super();
      this.owner = owner;
      this.keyword = keyword;
      this.start = start;
      this.limit = limit;
   }

   @Override
   public final void call(Object value) {
      Subscriber subscriber = (Subscriber)value;
      ConversationContext owner = this.owner;
      ForumStatus forum = owner.forum;
      // With no forum, the subscriber gets onError with a null throwable and no request is made.
      if(forum == null) {
         subscriber.onError(null);
      } else {
         ConversationDetailSubscriber callback = new ConversationDetailSubscriber(subscriber);
         Context context = owner.appContext;
         MelvodexEngine engine = new MelvodexEngine(callback, forum, context, null);
         ArrayList params = new ArrayList();
         String id = this.keyword;
         params.add(id);
         Integer number = Integer.valueOf(this.start);
         params.add(number);
         number = Integer.valueOf(this.limit);
         params.add(number);
         // The flag is appended last, only for BBCode-capable forums, so the list has three or
         // four entries; keyword "12", start 0 and limit 20 give ["12", 0, 20, true].
         boolean supportsBbCode = forum.isSupportBBCode();
         if(supportsBbCode) {
            params.add(Boolean.TRUE);
         }

         String method = "get_conversation";
         engine.call(method, params);
      }
   }
}
