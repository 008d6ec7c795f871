/*
 * Owns an engine created for a forum and receives the login-mode response. A true result flag
 * stores the forum in the app session, posts a login-mode event carrying the forum id, and
 * confirms through the listener. A false flag shows result_text as a toast when it is non-empty.
 * The callback field must be set to a LoginModClickListener.TopicHostHolder before a response
 * arrives.
 */
package forum.actions;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.order.AppUtils;
import app.dialogs.LoginModClickListener;
import app.util.AppEvent2;
import app.util.AppSession;
import app.util.ResponseMap;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;

public final class LoginEngineHandler implements EngineCallback {
   public LoginEngineHandler.LoginCallback callback;
   /**
    * Reported through isFinished; once setFinished runs, this stays true.
    */
   public boolean finished;
   public final ForumStatus forum;
   public final MelvodexEngine engine;

   public LoginEngineHandler(Activity activity, ForumStatus forum) {
      super();
      MelvodexEngine engine = new MelvodexEngine(this, forum, activity, null);
      this.engine = engine;
      this.forum = forum;
   }

   @Override
   public final boolean isFinished() {
      return this.finished;
   }

   @Override
   public final void setFinished(boolean value) {
      this.finished = true;
   }

   @Override
   public final void onResponse(EngineResponse response) {
      // A response body that is not a HashMap counts as a failed login. The "result" flag decides both
      // the session update and which branch of the callback runs.
      Object body = response.getResponse();
      // Because a non-map body becomes an empty map, the result flag reads as missing and the
      // attempt is handled as a failure.
      HashMap responseMap = body instanceof HashMap ? (HashMap)body : new HashMap();
      ResponseMap result = new ResponseMap(responseMap);
      boolean success = result.getBoolean("result");
      if(success) {
         AppSession session = AppSession.AppSessionHolder.instance;
         ForumStatus forum = this.forum;
         session.setForum(forum);
         int forumId = forum.getId();
         AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|login_mode_request");
         // The forum id travels in the event under the key "forumid".
         event.put(forumId, "forumid");
         AppUtils.postEvent(event);
      }

      LoginEngineHandler.LoginCallback callback = this.callback;
      String resultText = result.getString("result_text");
      // A null callback, or any other implementation, fails here, after the session update and
      // event post have already happened.
      LoginModClickListener.TopicHostHolder holder = (LoginModClickListener.TopicHostHolder)callback;
      LoginModClickListener owner = holder.owner;
      if(success) {
         owner.listener.onConfirm();
      } else if(!StringUtils.isEmpty(resultText)) {
         ToastUtils.showToast(owner.activity, resultText);
      }
   }

   public interface LoginCallback { }
}
