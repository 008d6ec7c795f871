package app.feed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.BlogListItem;

import app.account2.FollowManager;
import app.util.ForumStatusLoader;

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

    /**
     * Shares a topic by its own address on its followed forum: the forum's status loads (the
     * session's when it holds one) under a progress dialog, then TopicLinkCallback shares the link.
     * A topic of a forum not followed is shared by its title alone.
     */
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
        MelvodexForum followed = FollowManager.Holder.INSTANCE.findForum(forumId);
        if (followed == null) {
            resolve();
            return;
        }
        this.forum = followed;
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.loading));
        progress.show();
        this.dialog = progress;
        new ForumStatusLoader(activity, followed).load(true, new TopicLinkCallback(this));
    }
}
