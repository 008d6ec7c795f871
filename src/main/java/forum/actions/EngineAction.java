package forum.actions;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.callback.ActionCallback;

import java.util.List;

/**
 * A forum request made for a screen: engine calls the forum's methods and each reply comes to
 * onResponse. It is also what the moderator login dialog tells once the login succeeded.
 */
public abstract class EngineAction implements EngineCallback, ActionCallback {
    public final Activity activity;
    public final ForumStatus forum;
    public final MelvodexEngine engine;

    public EngineAction(Activity activity, ForumStatus forum) {
        this.activity = activity;
        this.forum = forum;
        this.engine = new MelvodexEngine(this, forum, activity, null);
    }

    private String method;
    private List<?> params;

    /** Calls the forum's method, keeping the call for onConfirm. */
    public void call(String method, List<?> params) {
        this.method = method;
        this.params = params;
        engine.call(method, params);
    }

    /** After a moderator login: the call made through call() goes out again. */
    @Override
    public void onConfirm() {
        if (method != null) engine.call(method, params);
    }
}
