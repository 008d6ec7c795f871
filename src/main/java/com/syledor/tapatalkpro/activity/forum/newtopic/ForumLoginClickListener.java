/*
 * OK-button handler for the login prompt. It shows progress and reloads the forum's status, and
 * LoginCallback takes over when the load ends.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

import app.util.ForumStatusLoader;
import com.melvodex.base.model.MelvodexForum;

public final class ForumLoginClickListener implements DialogInterface.OnClickListener {
    public final MelvodexForum forum;
    public final CreateTopicActivity activity;
    public ForumLoginClickListener(CreateTopicActivity createTopicActivity, MelvodexForum t){
        activity = createTopicActivity;
        forum = t;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Progress is shown before the load starts. Both outcomes in LoginCallback hide it again.
        activity.showProgress();
        ForumStatusLoader forumLoader = new ForumStatusLoader(activity.thisActivity, forum);
        forumLoader.load(false, new LoginCallback(activity));

    }
}
