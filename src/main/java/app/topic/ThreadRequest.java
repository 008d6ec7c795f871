/*
 * Engine action for thread requests: loading a window of posts, subscribing to a topic and
 * unsubscribing from it. Each request goes through the inherited engine. onResponse checks whether
 * the session is still logged in as a moderator and shows a login dialog if it is not.
 */
package app.topic;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.dialogs.AlertDialogs;
import app.forum.order.AppUtils;
import app.util.ResponseMap;
import forum.actions.EngineAction;

import java.util.ArrayList;
import java.util.HashMap;

public final class ThreadRequest extends EngineAction {
    /**
     * Both constructors pass the same values to the base class; only the argument order differs.
     */
    public ThreadRequest(ForumStatus forumStatus, Activity activity) {
        super(activity, forumStatus);
    }

    public ThreadRequest(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    public final void loadThreadPage(int position, String threadId) {
        // The window ends just after position. For example, position 25 gives 15 to 26, while a
        // position of 10 or less starts at 0 and ends at position itself, so 7 gives 0 to 7.
        int startNum = position > 10 ? position - 10 : 0;
        int endNum = position > 10 ? position + 1 : position;
        ArrayList<Object> params = android.support.v4.media.b_2.k(threadId);
        params.add(startNum);
        params.add(endNum);
        // The extra true argument is added only for forums that report BBCode support; otherwise
        // three parameters are sent.
        if (forum.isSupportBBCode()) {
            params.add(true);
        }
        engine.call("get_thread", params);
        // Posted right after the call is issued, before any response arrives.
        AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", threadId);
    }

    public final void subscribeTopic(Topic topic) {
        ArrayList<Object> params = new ArrayList();
        params.add(topic.getId());
        // The local flag changes before the server call, so the topic shows as subscribed without
        // waiting for a reply.
        topic.setSubscribe(true);
        engine.call("subscribe_topic", params);
        forum.melvodexForum.unSubscribeTopic(topic.getId());
        int i = SlidingMenuActivity.currentPosition;
    }

    public final void unsubscribeTopic(Topic topic) {
        ArrayList<Object> params = new ArrayList();
        params.add(topic.getId());
        // Same local update ahead of the request as in subscribeTopic.
        topic.setSubscribe(false);
        engine.call("unsubscribe_topic", params);
        int i = SlidingMenuActivity.currentPosition;
    }

    @Override
    public final void onResponse(EngineResponse r) {
        HashMap hashMap = (HashMap) r.getResponse();
        // A missing is_login_mod key counts as true, so only an explicit false opens the login
        // dialog.
        if (new ResponseMap(hashMap).getBoolean(Boolean.TRUE, "is_login_mod")) {
            // Only these two methods show the mark-read toast; other logged-in responses stay
            // silent.
            if ("mark_topic_read".equals(r.getMethod()) || "get_thread".equals(r.getMethod())) {
                Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        // This action itself is handed to the login dialog.
        AlertDialogs.createLoginModDialog(activity, forum, this).show();
    }
}
