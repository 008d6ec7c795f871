/*
 * Holds the forum status and application context that SubscribedTopicsLoader and
 * EngineResponseMapper read. It also defines the result type for the subscribed-topics list.
 */
package forum.actions;

import android.content.Context;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.BaseForumAction;
import com.melvodex.postlib.model.Topic;

import java.util.List;

public final class SubscribedTopicsAction extends BaseForumAction {
   public SubscribedTopicsAction(SlidingMenuActivity activity, ForumStatus forumStatus) {
      this.forumStatus = forumStatus;
      Context applicationContext = activity.getApplicationContext();
      this.context = applicationContext;
   }

   /**
    * Extends the base result with paging data, which EngineResponseMapper fills only when the
    * response succeeds.
    */
   public static final class SubscribedTopicsResult extends BaseForumAction.Result {
      public int pageCount;
      public List<Topic> topics;
      public String nextCursor;

      public SubscribedTopicsResult() {
         super();
      }
   }
}
