package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

/** Hands a topic's link to the system's share sheet. */
public final class LinkOpener {
    private LinkOpener() {
    }

    /** Shares the topic's title and link: the topic's, or the post's when a post is given. */
    public static void open(Activity activity, ForumStatus forumStatus, String link, Topic topic, PostData post) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String title = topic != null && topic.getTitle() != null ? topic.getTitle() + "\n" : "";
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + link);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
    }
}
