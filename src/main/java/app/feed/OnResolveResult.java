package app.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.BlogListItem;

import app.util.AppSession;

/**
 * What a feed item's share (or link) action works on: the item, its forum and the texts; resolve
 * shares it through the system's share sheet as its title and its forum's address.
 */
public class OnResolveResult {
    public final Activity activity;
    public Topic topic;
    public Dialog dialog;
    public Object feedItem;
    public CardListOwner listOwner;
    public MelvodexForum forum;
    public String forumId;
    public String title;
    public String userId;
    public String feedType;
    public String forumName;
    public String subtitle;

    public OnResolveResult(Activity activity) {
        this.activity = activity;
    }

    /** Shares title (or the forum's name) and the forum's address. */
    public void resolve() {
        StringBuilder text = new StringBuilder();
        text.append(title != null && !title.isEmpty() ? title : forumName != null ? forumName : "");
        if (forum != null && forum.getUrl() != null) {
            text.append('\n').append(forum.getUrl());
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
    }

    /** Shares a blog post of its forum. */
    public void resolveBlog(BlogListItem blog, CardListOwner listOwner) {
        this.feedItem = blog;
        this.listOwner = listOwner;
        this.forum = blog.getMelvodexForum();
        this.forumId = String.valueOf(forum.getId());
        this.forumName = forum.getName();
        this.title = blog.getBlogTitle();
        this.feedType = blog.getFeedType();
        resolve();
    }

    /** Shares a topic with the address of its forum when the session holds that forum. */
    public void resolveTopic(Topic topic, CardListOwner listOwner, boolean forumFeedTopic) {
        if (topic == null) {
            return;
        }
        this.topic = topic;
        this.feedItem = topic;
        this.listOwner = listOwner;
        this.title = topic.getTitle();
        this.feedType = topic.getFeedType();
        this.forumId = topic.getMelvodexForumId();
        if (forumId != null) {
            try {
                ForumStatus status = AppSession.AppSessionHolder.instance.getForumStatus(Integer.parseInt(forumId));
                if (status != null) {
                    this.forum = status.melvodexForum;
                }
            } catch (NumberFormatException ignored) {
                // a topic whose forum id is not a number is shared by its title alone
            }
        }
        resolve();
    }
}
