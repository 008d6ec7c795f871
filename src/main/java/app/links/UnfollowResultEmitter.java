/*
 * Turns the raw success payload of an unfollow request into a single LinkState, emits it and
 * completes the emitter; only the success callback is overridden here.
 */
package app.links;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

import app.post.content.LinkState;

import rx.Emitter;

public final class UnfollowResultEmitter extends AjaxHandler.ResponseHandler {
    public final Emitter emitter;

    public UnfollowResultEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResponse apiResponse = ApiResponse.parse(obj);
        LinkState linkState = new LinkState();
        // When ApiResponse.parse returns null, the state is disabled and keeps no name; otherwise
        // enabled and name copy the server's success flag and message.
        if (apiResponse == null) {
            linkState.enabled = false;
        } else {
            linkState.enabled = apiResponse.success;
            linkState.name = apiResponse.message;
        }
        Emitter emitter = this.emitter;
        emitter.onNext(linkState);
        emitter.onCompleted();
    }
}
