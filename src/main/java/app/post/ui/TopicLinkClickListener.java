/*
 * Opens a topic from a link click, but not inside an instant app. The raw id is cleaned with
 * LinkUtils.extractValue and stripped of every "]". A host activity that implements MentionHandler
 * sees the cleaned value first and can consume the click by returning true. Otherwise the value
 * becomes the post id of a new Topic, which ThreadOpener opens.
 */
package app.post.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.common.wrappers.InstantApps;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import base.ActivityContext;
import app.links.ThreadOpener;

public final class TopicLinkClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String topicId;
    public final ForumStatus forumStatus;

    public TopicLinkClickListener(ActivityContext context, ForumStatus forumStatus, String topicId){
        this.activity = context;
        this.topicId = topicId;
        this.forumStatus = forumStatus;
    }

    @Override
    public void onClick(View v) {
        if (InstantApps.isInstantApp(activity)){
            return;
        }
        if (activity instanceof MentionHandler){
            // Example: "123] more" contains a space, so extractValue keeps "123]". Removing "]"
            // then leaves "123".
            if (((MentionHandler) activity).handleMention(LinkUtils.extractValue(topicId).replaceAll("]", "")))
                return;
        }
        Topic topic = new Topic();
        topic.setPostId(LinkUtils.extractValue(topicId).replaceAll("]", ""));
        ThreadOpener.openTopic(activity, topic, forumStatus, "account", 4);
    }

}
