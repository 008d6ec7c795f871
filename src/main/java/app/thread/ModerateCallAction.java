/*
 * Runs a topic deletion for the fragment's topic and feeds the engine response to an Rx emitter. A
 * ForumRequests helper is shown before the request and dismissed by EngineResponseCallback when
 * the result arrives.
 */
package app.thread;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

import app.util.ForumRequests;
import model.DeleteTopicRequest;
import forum.actions.TopicModerationAction;

public final class ModerateCallAction implements Action1<Emitter<EngineResponse>> {

    private final DeleteTopicRequest action;
    private final ThreadFragment target;

    public ModerateCallAction(ThreadFragment target, DeleteTopicRequest action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void call(Emitter<EngineResponse> emitter) {
        ForumRequests helper = new ForumRequests(target.activity);
        helper.show();
        // The request's reason and type come from the DeleteTopicRequest, e.g. type 1 with a null
        // reason when built by EmitterDismissListener.
        new TopicModerationAction(target.activity, target.forumStatus).deleteTopic(
                target.topic.getId(), action.reason, action.type,
                new EngineResponseCallback(helper, emitter));
    }
}
