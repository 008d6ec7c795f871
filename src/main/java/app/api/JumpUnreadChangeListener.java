package app.api;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.order.AppUtils;

import java.util.ArrayList;

/** Marks a topic read on the forum (mark_topic_read), for forums that can. */
public class JumpUnreadChangeListener {
    public final Activity activity;
    public final ForumStatus forumStatus;

    public JumpUnreadChangeListener(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Sends mark_topic_read for the topic, without waiting for the answer; notify also posts the
     * moderate_update event with the topic's id, so that the open lists show it read.
     */
    public void markTopicRead(String topicId, boolean notify) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(new String[] {topicId});
        new MelvodexEngine(null, forumStatus, activity, null).call("mark_topic_read", params);
        if (notify) {
            AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
        }
    }
}
