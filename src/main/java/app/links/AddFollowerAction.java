/*
 * Sends the follow/add request for one user on the current forum and reports the outcome through
 * the Rx emitter it is called with. When follow is false, it first records the target user in the
 * local follow-relation store for this forum. It then builds the request URL from the forum id,
 * the target's uid and name, and the forum's user id and user name. The response goes to
 * FollowResultEmitter, which emits one LinkState and completes.
 */
package app.links;

import android.content.Context;
import android.net.Uri;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;

import app.util.ForumIdUtil;

import rx.Emitter;
import rx.functions.Action1;

public final class AddFollowerAction implements Action1 {
    public final UserFollowHelper owner;
    public final boolean follow;
    public final int fuid;
    public final String username;

    public AddFollowerAction(UserFollowHelper userFollowHelper, boolean follow, int fuid, String username) {
        this.owner = userFollowHelper;
        this.follow = follow;
        this.fuid = fuid;
        this.username = username;
    }

    @Override
    public final void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        String username = this.username;
        int fuid = this.fuid;
        UserFollowHelper userFollowHelper = this.owner;
        boolean follow = this.follow;
        // is_auto is sent as 1 when follow is true and as 0 otherwise.
        int isAuto = follow ? 1 : 0;
        if (!follow) {
            UserBean bean = new UserBean();
            bean.setFuid(fuid);
            bean.setForumUsername(username);
            int id = userFollowHelper.forum.getId();
            int userId = userFollowHelper.forum.getUserIdInt();
            TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(id, userId, new UserBean[]{bean});
        }
        Context context = userFollowHelper.appContext;
        MelvodexForum forum = userFollowHelper.forum;
        int forumId = forum.getId();
        // follower_uid is parsed from the forum's string user id, with 0 passed as the default.
        int followerUid = ForumIdUtil.parseInt(forum.getUserId(), 0);
        String followerName = forum.getUserName();
        // Both user names go through Uri.encode, so a name such as "a&b" cannot split into extra
        // query parameters.
        String url = android.support.v4.media.c_2.f(android.support.v4.media.b_2.e(android.support.v4.media.c_2.f(android.support.v4.media.b_2.e(android.support.v4.media.c_2.f(android.support.v4.media.c_2.f(EngineUrls.buildUrl(context,
                "https://api.forum-app.example/api/user/follow/add", true, true, true), "&fid=", forumId), "&uid=", fuid),
                "&username=", Uri.encode(username)), "&follower_uid=", followerUid), "&follower_name=", Uri.encode(followerName)), "&is_auto=", isAuto);
        new OkTkAjaxAction(userFollowHelper.appContext).get(url, new FollowResultEmitter(emitter));
    }
}
