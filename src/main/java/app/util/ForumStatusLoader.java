package app.util;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Gets a forum's status for a screen: the session's when it has one, else by logging in to the forum. */
public class ForumStatusLoader {
    public final Activity activity;
    public final MelvodexForum forum;

    public ForumStatusLoader(Activity activity, MelvodexForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    /** Hears the status, on the main thread. */
    public interface ForumLoadCallback {
        void onLoaded(ForumStatus forumStatus);

        void onLoadFailed(int errorCode, String errorMessage);
    }

    /**
     * With useCache, a status the session already holds is given at once; otherwise, or when it
     * holds none, the forum is logged in to and the new status given.
     */
    public void load(boolean useCache, ForumLoadCallback callback) {
        AppSession session = AppSession.AppSessionHolder.instance;
        if (useCache) {
            ForumStatus cached = session.getForumStatus(forum.getId());
            if (cached != null) {
                callback.onLoaded(cached);
                return;
            }
        }
        session.loginForum(activity, forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoaded, error -> callback.onLoadFailed(0, error.getMessage()));
    }
}
