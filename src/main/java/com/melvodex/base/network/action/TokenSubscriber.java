package com.melvodex.base.network.action;

import app.util.ErrorLogger;
import rx.Subscriber;

/**
 * Subscribes to the push-token request (FcmTokenEmitter), whose outcome goes to the listeners on
 * the Firebase task; this end only logs an error of the stream.
 */
public final class TokenSubscriber extends Subscriber<Object> {
    @Override
    public void onNext(Object token) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.log(5, "push", "token request failed: " + e);
    }
}
