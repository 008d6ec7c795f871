package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import app.util.ResponseMap;
import app.util.StringUtils;

/** Logging in to a forum, and keeping what the forum says of its logged-in user. */
public class LoginAction {
    /** Takes the user's id, name and type from a reply's user info into the forum's status. */
    public static void processUserInfo(Context context, ResponseMap userInfo, ForumStatus forumStatus, boolean extra) {
        if (forumStatus == null) return;
        if (userInfo.containsKey("user_id")) forumStatus.getMelvodexForum().setUserId(userInfo.getString("user_id"));
        if (userInfo.containsKey("username")) forumStatus.getMelvodexForum().setUserName(userInfo.getString("username"));
        String userType = userInfo.getString("user_type");
        if (!StringUtils.isEmpty(userType)) forumStatus.setUserType(userType);
    }
}
