package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import app.util.AppSession;
import app.util.ResponseMap;
import app.util.StringUtils;
import rx.Observable;

/** Logging in to a forum, and keeping what the forum says of its logged-in user. */
public class LoginAction {
    public Context context;
    public ForumStatus forumStatus;

    /** Told how a login ended: the new status, or the forum's error and name. */
    public interface Callback {
        void onSuccess(ForumStatus forumStatus);

        void onError(int errorCode, String errorMessage, String forumName);
    }

    public LoginAction() {
    }

    public LoginAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Logs in again with the forum's stored login; the new status replaces the session's. */
    public Observable<ForumStatus> login() {
        return AppSession.AppSessionHolder.instance.loginForum(context, forumStatus.getMelvodexForum());
    }

    /** Ends the user's session on the forum (logout_user), then continues as a guest. */
    public Observable<ForumStatus> logout() {
        return Observable.fromCallable(() -> {
            new MelvodexEngine(null, forumStatus, context, null).call("logout_user", new ArrayList<>());
            return forumStatus;
        }).flatMap(status -> new GuestLoginAction(context, status).login());
    }

    /** Takes the user's id, name and type from a reply's user info into the forum's status. */
    public static void processUserInfo(Context context, ResponseMap userInfo, ForumStatus forumStatus, boolean extra) {
        if (forumStatus == null) return;
        if (userInfo.containsKey("user_id")) forumStatus.getMelvodexForum().setUserId(userInfo.getString("user_id"));
        if (userInfo.containsKey("username")) forumStatus.getMelvodexForum().setUserName(userInfo.getString("username"));
        String userType = userInfo.getString("user_type");
        if (!StringUtils.isEmpty(userType)) forumStatus.setUserType(userType);
    }
}
