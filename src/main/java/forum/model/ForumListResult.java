package forum.model;

import java.util.List;

/**
 * One section of a forum's home or of the feed, as its loader produced it: the section's type,
 * forum and title, whether loading worked, and its data (the section's items, or a FeedPage for
 * a feed page).
 */
public class ForumListResult<T> {
    public int type;
    public int forumId;
    public String title;
    public boolean success = true;
    public String errorMessage;
    public int errorCode;
    public Object data;

    public ForumListResult(int type) {
        this.type = type;
    }

    public ForumListResult(int type, int forumId, List<? extends T> items) {
        this.type = type;
        this.forumId = forumId;
        this.data = items;
    }
}
