/*
 * Decides where a topic's prefix comes from. False yields an empty prefix. True yields either the
 * prefix already held by the activity or one fetched from the server through UnreadThreadAction.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import app.util.StringUtils;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public final class PrefixFetchFunc implements Func1 {
    public final String topicId;
    public final EditTitlePrefixActivity activity;
    public PrefixFetchFunc(EditTitlePrefixActivity activity, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
    }

    @Override
    public Object call(Object o) {
        // A null input throws NullPointerException on unboxing. Only an empty activity.prefix
        // triggers a network fetch, and BUFFER keeps the emitted prefix until the subscriber
        // requests it.
        return (Boolean) o ?
                StringUtils.isEmpty(activity.prefix) ? Observable.create(new UnreadThreadAction(this), Emitter.BackpressureMode.BUFFER) : Observable.just(activity.prefix)
                :
                        Observable.just("");
    }
}
