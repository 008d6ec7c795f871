package app.util;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Gets a forum's status for a screen: the session's when it has one, else by logging in to the forum. */
public class ForumStatusLoader {
    public final Context context;
    public final MelvodexForum forum;
    /** ASNC: the callback hears on the main thread; SNC: load waits and the callback hears on the caller's thread. */
    public final MelvodexEngine.CallMethod callMethod;
    /** Seconds to wait for the connection and for each reply; 0 for the engine's defaults. */
    public int connectionTimeOut;
    public int socketReadTimeOut;

    public ForumStatusLoader(Context context, MelvodexForum forum) {
        this(context, forum, MelvodexEngine.CallMethod.ASNC);
    }

    public ForumStatusLoader(Context context, MelvodexForum forum, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forum = forum;
        this.callMethod = callMethod;
    }

    /** Hears the status. */
    public interface ForumLoadCallback {
        void onLoaded(ForumStatus forumStatus);

        void onLoadFailed(int errorCode, String errorMessage);
    }

    /**
     * With useCache, a status the session already holds is given at once; otherwise, or when it
     * holds none, the forum is logged in to and the new status given. SNC must not be used on the
     * main thread, where the forum's replies arrive.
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
        Observable<ForumStatus> login = session.loginForum(context, forum, connectionTimeOut, socketReadTimeOut);
        if (callMethod == MelvodexEngine.CallMethod.SNC) {
            ForumStatus status;
            try {
                status = login.toBlocking().single();
            } catch (RuntimeException error) {
                callback.onLoadFailed(0, error.getMessage());
                return;
            }
            callback.onLoaded(status);
            return;
        }
        login.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoaded, error -> callback.onLoadFailed(0, error.getMessage()));
    }
}
