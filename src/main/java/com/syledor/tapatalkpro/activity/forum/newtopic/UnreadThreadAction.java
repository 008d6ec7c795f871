/*
 * Fetches a topic's prefix from the server for PrefixFetchFunc. It sends a get_thread_by_unread
 * call whose reply goes through UnreadThreadCallback and the repository to PrefixTopicCallback,
 * which emits the prefix on the Emitter.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import app.links.TopicRepository;
import app.links.UnreadThreadCallback;
import app.util.StringUtils;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public final class UnreadThreadAction implements Action1 {
    public final PrefixFetchFunc parent;
    public UnreadThreadAction(PrefixFetchFunc parent){
        this.parent = parent;
    }
    @Override
    public void call(Object o) {
        // The input must be the Emitter supplied by Observable.create, and any other type throws
        // ClassCastException.
        Emitter emitter = (Emitter) o;
        EditTitlePrefixActivity activity = parent.activity;
        ForumStatus forumStatus = activity.forumStatus;
        TopicRepository repository =
                new TopicRepository(activity.activity, forumStatus);
        PrefixTopicCallback callback = new PrefixTopicCallback(emitter);
        MelvodexEngine engine = new MelvodexEngine(new UnreadThreadCallback(repository, callback),
                forumStatus, repository.context, null);
        // The parameters go in this order: topic id, then the integer 10, then Boolean.TRUE only
        // when the forum supports BBCode.
        ArrayList list = new ArrayList<>();
        list.add(parent.topicId);
        list.add(Integer.valueOf(10));
        if (forumStatus.isSupportBBCode()) {
            list.add(Boolean.TRUE);
        }
        engine.call("get_thread_by_unread", list);
    }
}
