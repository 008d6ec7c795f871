/*
 * Mirrors a source observable until a lifecycle stream emits a chosen event, then completes it.
 * call builds a takeUntil on the lifecycle's first item equal to that event, and takeFirst stops
 * watching after the match. equals and hashCode compare the lifecycle and the event, so two
 * transformers with the same subject and event are equal, and toString prints both.
 */
package app.rx.lifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class UntilEventObservableTransformer<T, R> implements LifecycleTransformer {
    public final Observable<R> lifecycle;
    public final R event;

    public UntilEventObservableTransformer(BehaviorSubject lifecycle, Object event) {
        super();
        this.lifecycle = lifecycle;
        this.event = (R) event;
    }

    @Override
    public Observable call(Object o) {
        Observable source = (Observable) o;
        EqualityFilter filter = new EqualityFilter(event);
        // If the BehaviorSubject's current value already equals the event, it replays that value
        // on subscribe, so the source completes at once without emitting.
        return source.takeUntil(lifecycle.takeFirst(filter));
    }

    @Override
    public boolean equals(Object other) {
        boolean same = true;
        if (this != other) {
            if (other != null) {
                Class otherClass = other.getClass();
                if (UntilEventObservableTransformer.class == otherClass) {

                    UntilEventObservableTransformer that = (UntilEventObservableTransformer) other;
                    if (!lifecycle.equals(that.lifecycle)) {
                        return false;
                    }
                    return this.event.equals(that.event);
                }
            }

            return false;
        } else {
            return same;
        }
    }

    @Override
    public int hashCode() {
        // For example, a lifecycle hash of 10 and an event hash of 3 give 10*31+3 = 313; a null
        // event throws here.
        int result = lifecycle.hashCode() * 31;
        result += event.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UntilEventObservableTransformer{lifecycle=");
        sb.append(lifecycle);
        sb.append(", event=");
        sb.append(event);
        sb.append("}");
        return sb.toString();
    }
}
