/*
 * Requests the home feed for one forum when subscribed. The forum id is added as "fid" to the
 * common request map, and the response goes to ForumResults together with the emitter.
 */
package forum.actions;

import androidx.appcompat.widget.m_2;

import com.melvodex.base.network.action.AjaxRequester;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

public final class HomeFeedLoader implements Action1 {
   public final FeedViewConfig config;
   public final String forumId;

   public HomeFeedLoader(FeedViewConfig config, String forumId) {
      super();
      this.config = config;
      this.forumId = forumId;
   }

   @Override
   public final void call(Object value) {
      Emitter emitter = (Emitter)value;
      AjaxRequester requester = new AjaxRequester(this.config.appContext);
      m_2 params = m_2.c(this.config.appContext);
      boolean enabled = true;
      params.g(enabled, enabled);
      HashMap map = params.a();
      String id = this.forumId;
      map.put("fid", id);
      OkTkAjaxAction ajaxAction = requester.ajaxAction;
      // The 10000 ms timeout is applied only when the requester has an ajax action; otherwise no
      // timeout is set here.
      if(ajaxAction != null) {
         long timeout = 10000L;
         ajaxAction.timeout = timeout;
      }

      String url = "https://apis.forumhub.example/api/home_feed";
      HashMap requestParams = map;
      ForumResults handler = new ForumResults(this, emitter);
      requester.request(url, requestParams, handler);
   }
}
