package app.sytaria;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.links.FollowGroupsPreloader;

import rx.Emitter;
import rx.Observable;

/**
 * The forum's members, read through the forum's own methods, and the signed-in user's follows of
 * them through the app's service. Each forum call answers the callback on the main thread; made off
 * the main thread, it returns after that.
 */
public class MemberRepository {
    public final Context context;
    public final ForumStatus forumStatus;

    public MemberRepository(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** A forum reply: data holds what was read from it (a list of users) when success. */
    public static class MemberResult {
        public boolean success;
        public Object data;
        public String message;
    }

    /** get_member_list(page, perpage, [order]): the forum's members; order "recent" puts the newest first. */
    public void getMembers(List<Object> params, EngineCallback callback) {
        new MelvodexEngine(callback, forumStatus, context, null).call("get_member_list", params);
    }

    /** get_inactive_users(page, perpage): accounts waiting for approval, for moderators. */
    public void getInactiveUsers(List<Object> params, EngineCallback callback) {
        new MelvodexEngine(callback, forumStatus, context, null).call("get_inactive_users", params);
    }

    /** m_approve_user(user_id, 1): a moderator approves an account waiting for approval. */
    public void approveUser(int userId, EngineCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(String.valueOf(userId));
        params.add(1);
        new MelvodexEngine(callback, forumStatus, context, null).call("m_approve_user", params);
    }

    /** The signed-in user starts (follow) or stops following the forum user; emits whether the service did it. */
    public Observable<Boolean> followUser(int fuid, String username, boolean follow) {
        return Observable.create(emitter -> {
            MelvodexForum forum = forumStatus.melvodexForum;
            String url = EngineUrls.buildUrl(context, follow
                    ? "https://apis.forumapp.example/api/user/follow/add"
                    : "https://apis.forumapp.example/api/user/follow/remove", true, true, true)
                    + "&fid=" + forum.getId() + "&uid=" + fuid + "&follower_uid=" + forum.getUserId();
            if (follow) {
                url += "&username=" + encode(username) + "&follower_name=" + encode(forum.getUserName()) + "&is_auto=0";
            }
            new OkTkAjaxAction(context).get(url, new AjaxHandler.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    ApiResponse response = ApiResponse.parse(data);
                    emitter.onNext(response != null && response.success);
                    emitter.onCompleted();
                }
            });
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The forum user's follow record from the app's service: the follow counts and whether the signed-in user follows them. */
    public Observable<UserBean> followInfo(String uid) {
        return Observable.create(emitter -> {
            MelvodexForum forum = forumStatus.melvodexForum;
            String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/follow/info", true, true, true)
                    + "&fid=" + forum.getId() + "&uid=" + uid + "&my_uid=" + forum.getUserId();
            new OkTkAjaxAction(context).get(url, new AjaxHandler.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    ApiResponse response = ApiResponse.parse(data);
                    if (response != null && response.success && response.data != null) {
                        UserBean user = FollowGroupsPreloader.parseUser(response.data);
                        user.setFollowerCount(response.data.optInt("follower_count"));
                        user.setFollowingCount(response.data.optInt("following_count"));
                        emitter.onNext(user);
                    }
                    emitter.onCompleted();
                }
            });
        }, Emitter.BackpressureMode.BUFFER);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
