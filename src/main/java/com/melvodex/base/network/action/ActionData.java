package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;

/** What a forum action needs to run (the forum and a context), and the values the actions emit. */
public class ActionData {
    public final Context context;
    public final ForumStatus forumStatus;

    public ActionData(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** get_user_info's outcome: the user, or why there is none. */
    public static class UserInfoData {
        public boolean success;
        public ForumUser user;
        public int reason;
        public String errorMessage;
        public String resultUrl;
    }

    /** The outcome of a call whose reply is result and result_text. */
    public static class ResultData {
        public boolean result;
        public String resultText;
    }

    /** get_inbox_stat's unread counts. */
    public static class InboxStatData {
        public int inboxUnreadCount;
        public int subscribedTopicUnreadCount;
    }
}
