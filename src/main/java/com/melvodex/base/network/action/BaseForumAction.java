package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

/** A request to one forum: the forum's status and the app's context it is sent with. */
public abstract class BaseForumAction {
    public ForumStatus forumStatus;
    public Context context;

    /** What a forum request came to: whether it worked and, when not, why. */
    public static class Result {
        public boolean success;
        public String errorMessage;
        public int errorCode;
        public int resultReason;
    }
}
