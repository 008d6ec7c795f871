package app.thread;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import forum.actions.EngineAction;

/** A request for a thread's posts (method names the forum method sent); the reply goes to callback. */
public final class GetThreadAction extends EngineAction {
    public Callback callback;
    public String method;
    public boolean loading;

    public GetThreadAction(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    @Override
    public void onResponse(EngineResponse response) {
        loading = false;
        if (callback != null) {
            callback.onThreadLoaded(response);
        }
    }

    /** What receives the thread; by default nothing is done with it. */
    public interface Callback {
        default void onThreadLoaded(EngineResponse response) {
        }
    }
}
