package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;

import app.ui.ForumActivity;
import app.util.AppSession;
import com.melvodex.base.forum.ForumStatus;

/** Composes a new topic or a reply in a forum; AppUtils.startCreateTopic fills its intent. */
public class CreateTopicActivity extends ForumActivity {

    /** Keeps the forum where ForumActivity looks it up by the intent's forum id, then opens the screen. */
    public static void startForResult(Activity activity, Intent intent, ForumStatus forumStatus, int requestCode) {
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }
}
