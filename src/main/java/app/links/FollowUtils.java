package app.links;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.ui.BaseActivity;
import app.util.ErrorLogger;
import kotlin.jvm.internal.r_2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class FollowUtils {
    /**
     * Reads only the local follow-relation cache. No network request is made.
     */
    public static boolean isForumFollowing2(int forumId, int userId, int targetUid) {
        return TkForumDaoCore.getFollowRelationDao().isForumFollowing(forumId, userId, targetUid);
    }

    /**
     * Builds the follow toggle of the user on the forum lazily. Nothing runs until something
     * subscribes: then it unfollows when already following and follows otherwise, and emits the
     * state before the toggle, not the outcome of the request.
     */
    public static Observable observeFollowedForums(ForumStatus forum, UserBean me, BaseActivity activity) {
        return Observable.just(forum)
                .map(status -> {
                    boolean followed = isForumFollowing2(status.getId(), r_2.s0(status.getUserId()), me.getFuid());
                    UserFollowHelper helper = new UserFollowHelper(activity, status.getMelvodexForum());
                    (followed ? helper.unfollowUser(me.getFuid()) : helper.observeUserBean(me))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle())
                            .subscribe(state -> { }, ErrorLogger::log);
                    return followed;
                });
    }
}
