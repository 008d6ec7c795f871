/*
 * Issues topic moderation calls through the engine base class: delete, undelete, approve, lock,
 * stick and unstick. Each public method builds a fresh TopicModerationAction for its call, so the
 * response reaches that new instance's onResponse. Every method except deleteTopic also posts a
 * topic event right away, before any response arrives. A response showing the user is not logged
 * in as a moderator opens the login-mode dialog instead of reaching the callback.
 */
package forum.actions;

import android.app.Activity;
import android.support.v4.media.b_2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.forum.order.AppUtils;
import app.dialogs.AlertDialogs;
import app.util.ResponseMap;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicModerationAction extends EngineAction {
   /**
    * Only deleteTopic assigns a caller's callback; the other methods set it to null, so their
    * responses go through the moderator check alone.
    */
   public TopicModerationAction.ModerationCallback callback;

   public TopicModerationAction(Activity activity, ForumStatus forum) {
      super(activity, forum);
   }

   public final void deleteTopic(String topicId, String reason, int mode, TopicModerationAction.ModerationCallback callback) {
      // A new instance per call ties each callback to its own request rather than to this object.
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = callback;
      ArrayList params = b_2.k(topicId);
      Integer modeValue = Integer.valueOf(mode);
      params.add(modeValue);
      // The mode goes before the encoded reason in the parameter list.
      params.add(StringUtils.encode(reason));
      action.call("m_delete_topic", params);
   }

   @Override
   public final void onResponse(EngineResponse response) {
      HashMap responseMap = (HashMap)response.getResponse();
      // is_login_mod defaults to true, so a response without that key is treated as coming from a
      // logged-in moderator.
      boolean loggedInMod = (new ResponseMap(responseMap)).getBoolean(Boolean.TRUE, "is_login_mod");
      if(loggedInMod) {
         TopicModerationAction.ModerationCallback callback = this.callback;
         if(callback != null) {
            callback.onResult(response);
         }

      } else {
         Activity activity = this.activity;
         ForumStatus forum = this.forum;
         // This action is handed to the dialog together with the activity and forum.
         AlertDialogs.createLoginModDialog(activity, forum, this).show();
      }
   }

   public final void setTopicApproved(String topicId, boolean approved) {
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = null;
      ArrayList params = b_2.k(topicId);
      byte state;
      // Approval is sent as 1 and unapproval as 2.
      if(approved) {
         state = 1;
      } else {
         state = 2;
      }

      params.add(Integer.valueOf(state));
      action.call("m_approve_topic", params);
      String eventName;
      if(approved) {
         eventName = "com.syledor.tapatalkpro.activity|moderate_approve";
      } else {
         eventName = "com.syledor.tapatalkpro.activity|moderate_unapprove";
      }

      // The event is posted as soon as the call is started, without waiting for the server's
      // answer.
      AppUtils.postTopicEvent(eventName, topicId);
   }

   public final void setTopicLocked(String topicId, boolean locked) {
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = null;
      ArrayList params = b_2.k(topicId);
      byte state;
      // Lock is sent as 2 and unlock as 1, the reverse of the approve mapping.
      if(locked) {
         state = 2;
      } else {
         state = 1;
      }

      params.add(Integer.valueOf(state));
      action.call("m_close_topic", params);
      String eventName;
      if(locked) {
         eventName = "com.syledor.tapatalkpro.activity|moderate_lock";
      } else {
         eventName = "com.syledor.tapatalkpro.activity|moderate_unlock";
      }

      AppUtils.postTopicEvent(eventName, topicId);
   }

   public final void stickTopic(String topicId) {
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = null;
      ArrayList params = b_2.k(topicId);
      // Sticking is sent as 1; unstickTopic sends 2 to the same method.
      params.add(Integer.valueOf(1));
      action.call("m_stick_topic", params);
      AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_stick", topicId);
   }

   public final void undeleteTopic(String topicId) {
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = null;
      ArrayList params = b_2.k(topicId);
      // The empty reason is sent as a byte array, not a string.
      byte[] emptyReason = "".getBytes();
      params.add(emptyReason);
      action.call("m_undelete_topic", params);
      AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_undelete", topicId);
   }

   public final void unstickTopic(String topicId) {
      TopicModerationAction action = new TopicModerationAction(this.activity, this.forum);
      action.callback = null;
      ArrayList params = b_2.k(topicId);
      // Unsticking uses the same m_stick_topic method as stickTopic, with 2 instead of 1.
      Integer state = Integer.valueOf(2);
      params.add(state);
      action.call("m_stick_topic", params);
      AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_unstick", topicId);
   }

   public interface ModerationCallback {
      void onResult(EngineResponse response);
   }
}
