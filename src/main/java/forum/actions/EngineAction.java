package forum.actions;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.callback.ActionCallback;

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

    /** After a moderator login: the user repeats the action, nothing is sent again here. */
    @Override
    public void onConfirm() {
    }
}
