/*
 * Subscribes the user to a topic. It starts TopicSubscribeTask and records a matching
 * SubscribeTopic through the forum. forumStatus must be set before subscribeTopic runs, either by
 * the two-argument constructor or by ForumStatusCallback.
 */
package app.thread;

import android.app.Activity;

import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;

import app.sytaria.TopicSubscribeTask;
import app.ui.ForumActivity;
import app.util.StringUtils;

public final class TopicSubscriber {
    public final Activity activity;
    public ForumStatus forumStatus;

    public TopicSubscriber(ForumActivity forumActivity, ForumStatus forumStatus) {
        this.activity = forumActivity;
        this.forumStatus = forumStatus;
    }

    public TopicSubscriber(Activity forumActivity) {
        this.activity = forumActivity;
    }

    public void subscribeTopic(String topicId, String name, Integer type) {
        if (topicId != null
                && forumStatus.melvodexForum.getId() != null
                && !StringUtils.isEmpty(topicId)) {
            TopicSubscribeTask subscribeTask = new TopicSubscribeTask(this.activity, forumStatus);
            int id = this.forumStatus.melvodexForum.getId();
            String userName = this.forumStatus.melvodexForum.getUserId();
            // A forum id of 0 skips both the task and the local record.
            if (id != 0) {
                subscribeTask.execute(id, userName, topicId);
                SubscribeTopic sTopic = new SubscribeTopic();
                sTopic.setTopicId(topicId);
                // Type 1 shows the bell and leaves the topic unmuted. Any other value, including
                // null, hides the bell and mutes the topic.
                sTopic.setHideBell(!Integer.valueOf(1).equals(type));
                sTopic.setMelvodexForumId(id + "");
                sTopic.setMuteStatus(!Integer.valueOf(1).equals(type));
                subscribeTask.forumStatus.melvodexForum.subscribeTopicToDB(sTopic);
            }
        }
    }
}
