/*
 * Provides shared RxJava predicates for lifecycle streams: one accepts only
 * OutsideLifecycleException and rethrows any other error, and the other casts items to Boolean.
 */
package app.rx.lifecycle;

import com.trello.rxlifecycle.OutsideLifecycleException;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

public final class RxLifecycleFunctions {

    public static final Func1<Throwable, Boolean> outsideLifecycleFilter = new Func1<Throwable, Boolean>() {
        @Override
        public final Boolean call(Throwable throwable) {
            if (throwable instanceof OutsideLifecycleException) {
                return true;
            } else {
                // Exceptions.propagate always throws, so the return false below is never reached;
                // it only satisfies the compiler.
                Exceptions.propagate(throwable);
                return false;
            }
        }
    };

    public static final Func1<Object, Boolean> booleanCast = new Func1<Object, Boolean>() {
        @Override
        public final Boolean call(Object obj) {
            // Non-Boolean items throw ClassCastException.
            return (Boolean) obj;
        }
    };

}
