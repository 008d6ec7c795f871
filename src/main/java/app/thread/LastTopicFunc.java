/*
 * Combining function for a multi-source rx operator: refreshes the fragment through
 * ThreadFragment.updateTopic, then returns the last argument cast to Topic.
 */
package app.thread;

import com.melvodex.postlib.model.Topic;

import rx.functions.FuncN;

public final class LastTopicFunc implements FuncN {
    public final ThreadFragment controller;

    public LastTopicFunc(ThreadFragment controller) {
        this.controller = controller;
    }

    @Override
    public final Object call(Object[] args) {
        ThreadFragment.updateTopic(controller);
        return (Topic) args[args.length - 1];
    }
}
