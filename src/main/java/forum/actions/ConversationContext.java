/*
 * Bundles the application context and forum status that the conversation loaders read when they
 * build an engine request.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import app.ui.ForumActivity;

public final class ConversationContext {
   public final Context appContext;
   public final ForumStatus forum;

   public ConversationContext(ForumActivity activity, ForumStatus forum) {
      super();
      // Only the application context is stored, so a loader holding this object keeps no reference
      // to the activity.
      Context context = activity.getApplicationContext();
      this.appContext = context;
      this.forum = forum;
   }
}
