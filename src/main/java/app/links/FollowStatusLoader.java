package app.links;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import java.util.List;

import app.util.ForumIdUtil;
import rx.Observable;

/** Marks listed users as followed by the signed-in forum user, from the follows kept on the device. */
public final class FollowStatusLoader {
    public final Context context;

    public FollowStatusLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The same users, each with isFollowing set; unchanged without a signed-in user (userId null). */
    public Observable<List<UserBean>> load(List<UserBean> users, String forumId, String userId) {
        return Observable.fromCallable(() -> {
            if (users != null && userId != null) {
                int fid = ForumIdUtil.parseInt(forumId, 0);
                int uid = ForumIdUtil.parseInt(userId, 0);
                for (UserBean user : users) {
                    user.setIsFollowing(TkForumDaoCore.getFollowRelationDao().isForumFollowing(fid, uid, user.getFuid()));
                }
            }
            return users;
        });
    }
}
