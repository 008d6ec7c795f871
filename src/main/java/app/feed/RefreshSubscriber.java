/*
 * Rx subscriber that calls the feed adapter's onComplete when a true value arrives; false values,
 * errors and completion are ignored.
 */
package app.feed;

import app.common.callback.LoadCallback;
import rx.Subscriber;

public final class RefreshSubscriber extends Subscriber {
    public final LoadCallback refreshTarget;

    public RefreshSubscriber(FeedCardAdapter feedCardAdapter) {
        refreshTarget = feedCardAdapter;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable throwable) {

    }

    @Override
    public final void onNext(Object data) {
        // A null or non-Boolean value throws here.
        if ((Boolean) data) {
            refreshTarget.onComplete();
        }
    }
}
