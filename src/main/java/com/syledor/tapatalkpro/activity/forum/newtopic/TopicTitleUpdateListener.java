/*
 * Once a topic loads, posts an update-title event that carries the topic's id and title under the
 * keys "topicid" and "topictitle". A failed load posts nothing.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.postlib.model.Topic;

import app.forum.order.AppUtils;
import app.links.TopicRepository;
import app.util.AppEvent2;

public final class TopicTitleUpdateListener implements TopicRepository.TopicCallback {

    public TopicTitleUpdateListener() {
    }

    @Override
    public void onTopicLoaded(Topic topic) {
        String topicId = topic.getId();
        String title = topic.getTitle();
        AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|update_topic_title");
        // Here put takes the value first and the key second.
        event.put(topicId, "topicid");
        event.put(title, "topictitle");
        AppUtils.postEvent(event);
    }

    @Override
    public void onTopicFailed() {

    }
}
