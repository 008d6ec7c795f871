/*
 * Adapts the token callback to an Rx emitter: a non-empty token is emitted once and the stream
 * completes, and any other outcome ends it with an error.
 */
package app.api;

import com.melvodex.base.network.action.ForumTokenAction;
import com.melvodex.base.util.TkRxException;

import app.util.StringUtils;

import rx.Emitter;

public final class EmitterCallback implements ForumTokenAction.TokenCallback {

    public final Emitter emitter;

    public EmitterCallback(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResult(String result, String errorMessage, boolean isSuccess, boolean isReLogin) {
        // A reported success with a null or empty token is treated as a failure.
        if (isSuccess && !StringUtils.isEmpty(result)) {
            emitter.onNext(result);
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException(errorMessage));
        }
    }
}
