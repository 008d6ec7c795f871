/*
 * Bridges a moderation call's result into an Rx emitter. It dismisses the given ForumRequests
 * helper, emits the engine response once, and completes.
 */
package app.thread;

import com.melvodex.base.network.engine.EngineResponse;

import forum.actions.TopicModerationAction;
import app.util.ForumRequests;
import rx.Emitter;

public final class EngineResponseCallback
        implements TopicModerationAction.ModerationCallback {

    private final ForumRequests target;
    private final Emitter emitter;

    public EngineResponseCallback(ForumRequests target, Emitter emitter) {
        this.target = target;
        this.emitter = emitter;
    }

    @Override
    public final void onResult(EngineResponse result) {
        // Dismissal comes first so the progress UI is gone before subscribers handle the result.
        target.dismiss();
        emitter.onNext(result);
        emitter.onCompleted();
    }

}
