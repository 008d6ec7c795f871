/*
 * Turns the raw success payload of the follow/add request sent by AddFollowerAction into one
 * LinkState, emits it and completes the emitter.
 */
package app.links;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

import app.post.content.LinkState;

import rx.Emitter;

public final class FollowResultEmitter extends AjaxHandler.ResponseHandler {
    public final Emitter emitter;

    public FollowResultEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResponse apiResponse = ApiResponse.parse(obj);
        LinkState linkState = new LinkState();
        // When ApiResponse.parse returns null, the state is disabled and its name stays unset;
        // otherwise enabled mirrors the server's success flag and name carries its message.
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
