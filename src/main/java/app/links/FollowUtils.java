package app.links;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.tasks.MultiTaskCallback;
import app.ui.BaseActivity;

import rx.Emitter;
import rx.Observable;

public final class FollowUtils {
    /**
     * Reads only the local follow-relation cache. No network request is made.
     */
    public static boolean isForumFollowing2(int forumId, int userId, int targetUid) {
        return TkForumDaoCore.getFollowRelationDao().isForumFollowing(forumId, userId, targetUid);
    }

    /**
     * Builds the followed-forums stream lazily. Nothing runs until something subscribes.
     */
    public static Observable observeFollowedForums(ForumStatus forum, UserBean me, BaseActivity activity) {
        return Observable
                .create(new androidx.credentials.playservices.i_2(forum, 24), Emitter.BackpressureMode.BUFFER)
                .map(new MultiTaskCallback(9, me, activity));
    }
}
