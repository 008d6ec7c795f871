package com.melvodex.base.network.action;

import android.app.Activity;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineUrls;

/** Tells the app's service that the account no longer follows a forum. */
public final class ForumFollowAction {
    public final Activity activity;

    public ForumFollowAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the unfollow of the forum (fid) for the account; leave (1) also leaves the forum's
     * data. The reply goes to handler, or nowhere when it is null. fromAccountList is not sent.
     */
    public void unfollowForum(MelvodexForum forum, boolean fromAccountList, boolean leave, AjaxHandler.ResponseHandler handler) {
        String url = "https://apis.forumhub.example/api/user/forum/unfollow?fid=" + forum.getId() + "&leave=" + (leave ? 1 : 0);
        NetworkActionHandler.send(activity, EngineUrls.buildUrl(activity, url, true, true, true), handler);
    }
}
