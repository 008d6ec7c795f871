package app.links;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;

import app.post.content.LinkState;
import app.util.ForumIdUtil;
import rx.Emitter;
import rx.Observable;

/**
 * Follows and unfollows users of one forum for the forum's signed-in user, through the app's
 * service; each call gives one LinkState (enabled when the service did it) and completes.
 */
public final class UserFollowHelper {
    private static final String REMOVE_URL = "https://api.forum-app.example/api/user/follow/remove";

    public final Context appContext;
    public final MelvodexForum forum;

    public UserFollowHelper(Context context, MelvodexForum forum) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forum = forum;
    }

    /**
     * Follows the user fuid named username. auto marks a follow the app makes on its own (when the
     * user replies to someone); any other follow is also saved in the local follow relations.
     */
    @SuppressWarnings("unchecked")
    public Observable<LinkState> observeUser(int fuid, String username, boolean auto) {
        return Observable.create(new AddFollowerAction(this, auto, fuid, username), Emitter.BackpressureMode.BUFFER);
    }

    /** Follows the user at the user's own request. */
    public Observable<LinkState> observeUserBean(UserBean user) {
        return observeUser(user.getFuid(), user.getForumUsername(), false);
    }

    /** Unfollows the user fuid: the local relation goes at once, then the request is sent. */
    public Observable<LinkState> unfollowUser(int fuid) {
        return Observable.create(emitter -> {
            int forumId = forum.getId();
            int followerUid = ForumIdUtil.parseInt(forum.getUserId(), 0);
            TkForumDaoCore.getFollowRelationDao().deleteFollowingInForum(forumId, followerUid, fuid);
            String url = EngineUrls.buildUrl(appContext, REMOVE_URL, true, true, true)
                    + "&fid=" + forumId + "&uid=" + fuid + "&follower_uid=" + followerUid;
            new OkTkAjaxAction(appContext).get(url, new UnfollowResultEmitter(emitter));
        }, Emitter.BackpressureMode.BUFFER);
    }
}
