package com.syledor.tapatalkpro.link;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import rx.Observable;

/** Makes the address of a topic on its forum, to share. */
public final class TopicShareLoader {
    public final Activity activity;
    public final ForumStatus forumStatus;

    public TopicShareLoader(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** The forum's address with the topic's id as t=. */
    public Observable<String> loadLink(Topic topic) {
        return Observable.fromCallable(() -> build(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), true));
    }

    /** The same address at once, from the topic's fields; only the id goes into it. */
    public String build(String topicId, String title, String forumId, boolean isAnn, boolean share) {
        String url = forumStatus.melvodexForum.getUrl();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + "/viewtopic.php?t=" + topicId;
    }
}
