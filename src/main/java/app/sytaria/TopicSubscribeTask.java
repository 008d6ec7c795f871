package app.sytaria;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.EngineUrls;

/** Tells the app's service that the user subscribed to a topic of a forum (its counterpart is unsubscribe_topic). */
public final class TopicSubscribeTask {
    public final Activity activity;
    public final ForumStatus forumStatus;

    public TopicSubscribeTask(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** Sends the forum id, the forum user's id and the topic id; the reply is not awaited. */
    public void execute(int forumId, String userId, String topicId) {
        Context context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        String url = "https://api.forumhub.example/api/user/subscribe_topic?fid=" + forumId + "&uid=" + (userId == null ? "" : userId) + "&tid=" + topicId;
        NetworkActionHandler.send(context, EngineUrls.buildUrl(context, url, true, true, true), new UnsubscribeTopicCallback());
    }
}
