package forum.actions;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.listener.ProgressListener;

/**
 * The ban screen's m_ban_user request. A screen that is a ProgressListener has its progress
 * dismissed when the reply comes; the reply then goes to callback.
 */
public final class BanUserAction extends EngineAction {
    public final Callback callback;

    public BanUserAction(ForumStatus forumStatus, Activity activity, Callback callback) {
        super(activity, forumStatus);
        this.callback = callback;
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (activity instanceof ProgressListener) {
            ((ProgressListener) activity).dismissProgressDialog();
        }
        if (callback != null) {
            callback.onBanResult(response);
        }
    }

    /** What receives the reply; by default nothing is done with it. */
    public interface Callback {
        default void onBanResult(EngineResponse response) {
        }
    }
}
