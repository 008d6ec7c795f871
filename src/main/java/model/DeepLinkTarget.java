package model;

/**
 * Where a link leads, as the link's parsers fill it in: its type (linkType: 17 a topic, 18 a
 * forum, 19 a blog, 16 a user, 65536 a web page opened as it is), the forum's and the item's ids,
 * and the URL it came from.
 */
public final class DeepLinkTarget {
    public String rawUrl;
    public String url;
    /** The URL is resolved through the service's redirect first. */
    public boolean needsRedirect;
    /** Another URL of the forum, looked up when the link names no forum. */
    public String altUrl;
    /** The URL that the service's redirect returns may replace this one. */
    public boolean isUrlOverridable;
    public int linkType;
    public String forumId;
    public String topicId;
    public String postId;
    public String blogId;
    public String userId;
    /** 16 when the user follows the forum, else 1. */
    public int mode;
    /** Where the back button leads from the opened screen ("intent_backto"). */
    public int backTo;
    public String username;
    public String messageId;
    public String conversationId;
    /** The page of a topic, and its posts a page. */
    public int page;
    public int perPage;
    /** The topic opens at its newest posts. */
    public boolean openRecent;
}
