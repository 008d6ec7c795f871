/*
 * Maps each DeleteTopicRequest from the dialog to a new Observable driven by ModerateCallAction
 * for the fragment. Emissions are buffered when the downstream is slower.
 */
package app.thread;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

import model.DeleteTopicRequest;

public final class DeleteTopicObservableFunc implements Func1 {
    public final ThreadFragment fragment;

    public DeleteTopicObservableFunc(ThreadFragment f) {
        this.fragment = f;
    }

    @Override
    public Object call(final Object obj) {
        final DeleteTopicRequest request = (DeleteTopicRequest) obj;
        final ThreadFragment f = fragment;
        return Observable.create(new ModerateCallAction(f, request), Emitter.BackpressureMode.BUFFER);
    }
}
