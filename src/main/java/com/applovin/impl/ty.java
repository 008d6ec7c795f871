/*
 * Carries the member and the message arguments through a forum login; when the login listener
 * reports success it opens the private message with them, and on failure it does nothing.
 */
package com.applovin.impl;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.dialog.AlertDialogHelper;
import app.dialogs.PrivateMessageLauncher;

/** After the login that writing a message asked for: once logged in, the member goes on to write it. */
public final class ty implements AlertDialogHelper.ForumLoginListener {
    /**
     * Kept unchanged from construction, so the message starts with the values known before the
     * login.
     */
    public final Activity activity;
    public final UserBean user;
    public final Integer type;
    public final Integer eventValue;

    public ty(Activity activity, UserBean user, Integer type, Integer eventValue) {
        this.activity = activity;
        this.user = user;
        this.type = type;
        this.eventValue = eventValue;
    }

    @Override
    public void onForumStatusResult(boolean succeed, ForumStatus forumStatus, String errorMessage,
            String callMethodName, boolean isLoginStatusUpdated) {
        if (succeed) {
            PrivateMessageLauncher.startPrivateMessage(activity, forumStatus, user, type, eventValue);
        }
    }
}
