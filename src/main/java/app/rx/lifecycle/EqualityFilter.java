/*
 * Passes only values equal to a fixed expected value.
 */
package app.rx.lifecycle;

import rx.functions.Func1;

public final class EqualityFilter implements Func1 {

    public final Object expected;

    public EqualityFilter(Object expected) {
        super();
        this.expected = expected;
    }

    @Override
    public final Boolean call(Object o) {
        // equals is called on the incoming value, so a null item throws NullPointerException.
        return o.equals(expected);
    }
}
