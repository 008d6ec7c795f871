/*
 * Calls get_subscribed_topic with the JSON plugin when subscribed, passing the raw engine response
 * to the emitter through ForumEngineCallback. Paging is fixed at 10 topics per request.
 */
package forum.actions;

import com.melvodex.base.network.action.BaseForumAction;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public final class SubscribedTopicsLoader implements Action1 {
   public final int page;
   public final int perPage;
   public final SubscribedTopicsAction owner;

   public SubscribedTopicsLoader(SubscribedTopicsAction owner, int page) {
      super();
      this.owner = owner;
      this.page = page;
      byte defaultPerPage = 10;
      this.perPage = defaultPerPage;
   }

   @Override
   public final void call(Object value) {
      Emitter emitter = (Emitter)value;
      ForumEngineCallback callback = new ForumEngineCallback(emitter);
      BaseForumAction owner = this.owner;
      MelvodexEngine engine = new MelvodexEngine(callback, owner.forumStatus, owner.context, null);
      // A LinkedHashMap keeps page ahead of perPage in insertion order.
      LinkedHashMap params = new LinkedHashMap();
      boolean subscribeLoad = owner.forumStatus.isSubscribeLoad();
      // Page and perPage are sent only when the forum reports isSubscribeLoad; otherwise the map
      // stays empty and the call carries no paging.
      if(subscribeLoad) {
         params.put("page", this.page);
         params.put("perPage", this.perPage);
      }

      MelvodexEngine.PluginType pluginType = MelvodexEngine.PluginType.JSON;
      String method = "get_subscribed_topic";
      engine.call(method, params, pluginType);
   }
}
