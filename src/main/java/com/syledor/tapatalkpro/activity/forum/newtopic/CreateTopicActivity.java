package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;

import app.ui.ForumActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.AppSession;
import com.melvodex.base.forum.ForumStatus;

/** Composes a new topic or a reply in a forum; AppUtils.startCreateTopic fills its intent. */
public class CreateTopicActivity extends ForumActivity {

    /** Keeps the forum where ForumActivity looks it up by the intent's forum id, then opens the screen. */
    public static void startForResult(Activity activity, Intent intent, ForumStatus forumStatus, int requestCode) {
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen for a new topic in the sub-forum: whether the user may post there, the
     * forum's prefixes (prefix_id, prefix_name) and the one picked (-1: none).
     */
    public static void start(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canPost,
                             ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int requestCode) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("sytaria_id", sytaria.getSytariaId());
        intent.putExtra("sytaria", sytaria);
        intent.putExtra("canPost", canPost);
        intent.putExtra("prefixes", prefixes);
        intent.putExtra("prefix_index", prefixIndex);
        startForResult(activity, intent, forumStatus, requestCode);
    }
}
