/*
 * Serves two rx roles for ThreadFragment: as a Func1 it maps a boolean to one of two delete-topic
 * observables, and as a FuncN it refreshes the fragment's topic and passes on the last combined
 * value as the Topic.
 */
package app.thread;

import com.melvodex.postlib.model.Topic;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

public final class PollTopicFunc implements FuncN, Func1 {
    public final ThreadFragment controller;

    public PollTopicFunc(ThreadFragment controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object result) {
        // The input must be a Boolean: true builds from DeleteTopicDialogAction and false from
        // DeleteTopicAction, each observable buffering its emissions under backpressure.
        boolean running = (boolean) result;
        ThreadFragment controller = this.controller;
        return running
                ? Observable.create(new DeleteTopicDialogAction(controller), Emitter.BackpressureMode.BUFFER)
                : Observable.create(new DeleteTopicAction(controller), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Object call(Object[] args) {
        ThreadFragment.updateTopic(controller);
        return (Topic) args[args.length - 1];
    }
}
