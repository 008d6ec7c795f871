/*
 * Checks that UntilEventObservableTransformer, given a lifecycle stream and a target event, passes
 * the source's items through until the lifecycle emits that event, and then completes. A
 * BehaviorSubject supplies the lifecycle so that its current value reaches the transformer as soon
 * as it subscribes.
 */
package app.rx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class UntilEventObservableTransformerTest {
    @Test
    public void streamEndsWhenTheLifecycleReachesTheEvent() {
        BehaviorSubject<String> lifecycle = BehaviorSubject.create("resume");
        PublishSubject<Integer> source = PublishSubject.create();
        TestSubscriber<Integer> subscriber = new TestSubscriber<>();
        ((Observable<Integer>) new UntilEventObservableTransformer<Integer, String>(lifecycle, "destroy").call(source))
                .subscribe(subscriber);

        source.onNext(1);
        lifecycle.onNext("pause");
        source.onNext(2);
        // After destroy the stream has completed, so the 3 pushed next is dropped and only 1 and 2
        // arrive.
        lifecycle.onNext("destroy");
        source.onNext(3);

        assertEquals(Arrays.asList(1, 2), subscriber.getOnNextEvents());
        subscriber.assertCompleted();
    }

    @Test
    public void streamEndsAtOnceWhenTheLifecycleIsAlreadyAtTheEvent() {
        // The BehaviorSubject replays destroy on subscription, so the stream completes with no
        // items, and the 1 from Observable.just never arrives.
        BehaviorSubject<String> lifecycle = BehaviorSubject.create("destroy");
        TestSubscriber<Integer> subscriber = new TestSubscriber<>();
        ((Observable<Integer>) new UntilEventObservableTransformer<Integer, String>(lifecycle, "destroy")
                .call(Observable.just(1))).subscribe(subscriber);

        assertTrue(subscriber.getOnNextEvents().isEmpty());
        subscriber.assertCompleted();
    }
}
