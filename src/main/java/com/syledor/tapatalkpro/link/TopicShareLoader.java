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
        return Observable.fromCallable(() -> {
            String url = forumStatus.melvodexForum.getUrl();
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            return url + "/viewtopic.php?t=" + topic.getId();
        });
    }
}
