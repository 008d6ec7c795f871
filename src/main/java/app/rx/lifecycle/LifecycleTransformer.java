/*
 * Marks an RxJava transformer whose output stream keeps the input's element type.
 */
package app.rx.lifecycle;

import rx.Observable;

public interface LifecycleTransformer<T> extends Observable.Transformer<T, T> {
}
