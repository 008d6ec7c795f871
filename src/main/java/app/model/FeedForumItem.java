package app.model;

import android.content.Context;

import app.util.FormatUtils;
import com.melvodex.base.model.MelvodexForum;

import kotlin.jvm.internal.r_2;

import org.json.JSONObject;

import java.io.Serializable;

/** A feed card about a forum (or sub-forum) that someone the user follows joined or followed. */
public class FeedForumItem implements Serializable {
    private String feedType;
    private MelvodexForum forum;
    private String title;
    private String subtitle;
    private String userName;
    private String avatarUrl;
    /** When it happened, in seconds since the epoch, and that time as the card shows it. */
    private long timestamp;
    private String timeText;

    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public MelvodexForum getForum() { return forum; }
    public void setForum(MelvodexForum forum) { this.forum = forum; }
    /** The same forum as getForum, under the name the feed's follow action reads it by. */
    public MelvodexForum getMelvodexForum() { return forum; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getTimeText() { return timeText; }
    public void setTimeText(String timeText) { this.timeText = timeText; }

    /**
     * A feed entry ("follows_forum_feed" or "follows_sytaria_feed"): feed_type, the forum's own
     * fields (as the app's service gives a forum), title, subtitle, username, avatar and timestamp.
     */
    public static FeedForumItem parse(Context context, JSONObject json) {
        FeedForumItem item = new FeedForumItem();
        item.feedType = json.optString("feed_type", "");
        item.forum = r_2.F(json);
        item.title = json.optString("title", "");
        item.subtitle = json.optString("subtitle", "");
        item.userName = json.optString("username", "");
        item.avatarUrl = json.optString("avatar", "");
        item.timestamp = json.optLong("timestamp", 0);
        item.timeText = item.timestamp > 0 ? FormatUtils.formatRelativeTime(context, item.timestamp) : "";
        return item;
    }
}
