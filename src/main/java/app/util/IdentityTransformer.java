/*
 * Shared raw RxJava transformer that returns its source Observable unchanged, making compose() a
 * no-op.
 */
package app.util;

import rx.Observable;

public final class IdentityTransformer {
    public static final Observable.Transformer IDENTITY = new Observable.Transformer() {
        @Override
        public final Object call(final Object source) {
            return source;
        }
    };
    
}
