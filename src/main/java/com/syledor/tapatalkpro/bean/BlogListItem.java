/*
 * Holds one blog post of a forum with its author, counts, forum and feed placement, as plain
 * fields behind getters and setters with no checks and no defaults beyond Java's. Being
 * Serializable, an item can be put in an Intent or Bundle as an extra; the one built view value,
 * headerTitle, is transient and so left out. openBlog is its only behaviour: it starts
 * BlogActivity with the post's id and, when a forum is given, that forum's id.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;

import java.io.Serializable;

/** A blog post of a forum's blog (CMS), as a blog list or a feed card shows it. */
public class BlogListItem implements Serializable {
    /**
     * The value openBlog sends to BlogActivity as the blogId extra; a null id is sent as null.
     */
    private String blogId;
    private String blogTitle;
    private String contentPreview;
    private String previewImage;
    private TopicPreviewInfoBean previewInfoBean;
    // When the post was published, in seconds since the epoch, as text.
    private String timeStamp;
    /**
     * The author as the forum names them; the ttUser fields below hold a second name and avatar,
     * next to auid.
     */
    private String userId;
    private String userName;
    private String avatar;
    // The author's app account, when they have one.
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    /**
     * Plain counts set by whoever builds the item; nothing here keeps them in step with the blog.
     */
    private int likeNumber;
    private int commentNumber;
    private String categoryName;
    /**
     * The forum id kept as text; openBlog does not read it and takes the id from its forum
     * argument instead.
     */
    private String melvodexForumId;
    private String forumName;
    private String forumLogo;
    /**
     * A whole forum object beside the separate id, name and logo fields; the class does not keep
     * the two in step.
     */
    private MelvodexForum melvodexForum;
    // Feed cards: what brought the post to the feed and where it shows.
    private String feedType;
    /**
     * A card kind and four placement flags that the class neither sets nor reads, so each starts
     * as 0 or false until a setter is called.
     */
    private int cardType;
    private boolean homeCard;
    private boolean feedTopic;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;

    /**
     * Each setter stores the value as given, with no copy, so an object passed in, such as the
     * forum, is shared with the caller.
     */
    public String getBlogId() { return blogId; }
    public void setBlogId(String blogId) { this.blogId = blogId; }
    public String getBlogTitle() { return blogTitle; }
    public void setBlogTitle(String blogTitle) { this.blogTitle = blogTitle; }
    public String getContentPreview() { return contentPreview; }
    public void setContentPreview(String contentPreview) { this.contentPreview = contentPreview; }
    public String getPreviewImage() { return previewImage; }
    public void setPreviewImage(String previewImage) { this.previewImage = previewImage; }
    public TopicPreviewInfoBean getPreviewInfoBean() { return previewInfoBean; }
    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) { this.previewInfoBean = previewInfoBean; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getAuid() { return auid; }
    public void setAuid(int auid) { this.auid = auid; }
    public String getTtUserName() { return ttUserName; }
    public void setTtUserName(String ttUserName) { this.ttUserName = ttUserName; }
    public String getTtUserAvatar() { return ttUserAvatar; }
    public void setTtUserAvatar(String ttUserAvatar) { this.ttUserAvatar = ttUserAvatar; }
    public int getLikeNumber() { return likeNumber; }
    public void setLikeNumber(int likeNumber) { this.likeNumber = likeNumber; }
    public int getCommentNumber() { return commentNumber; }
    public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getMelvodexForumId() { return melvodexForumId; }
    public void setMelvodexForumId(String melvodexForumId) { this.melvodexForumId = melvodexForumId; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getForumLogo() { return forumLogo; }
    public void setForumLogo(String forumLogo) { this.forumLogo = forumLogo; }
    public MelvodexForum getMelvodexForum() { return melvodexForum; }
    public void setMelvodexForum(MelvodexForum melvodexForum) { this.melvodexForum = melvodexForum; }
    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public boolean isHomeCard() { return homeCard; }
    public void setHomeCard(boolean homeCard) { this.homeCard = homeCard; }
    public boolean isFeedTopic() { return feedTopic; }
    public void setFeedTopic(boolean feedTopic) { this.feedTopic = feedTopic; }
    public boolean isForumFeedTopic() { return forumFeedTopic; }
    public void setForumFeedTopic(boolean forumFeedTopic) { this.forumFeedTopic = forumFeedTopic; }
    public boolean isUserFeedTopic() { return userFeedTopic; }
    public void setUserFeedTopic(boolean userFeedTopic) { this.userFeedTopic = userFeedTopic; }
    /** The card's built name line; not kept. */
    private transient Spanned headerTitle;

    public Spanned getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(Spanned headerTitle) { this.headerTitle = headerTitle; }

    /** Opens the post on the blog screen of its forum. */
    public void openBlog(Activity activity, MelvodexForum forum, boolean isNew) {
        // Only the post id and the forum id go on the intent; no other field of the item is sent.
        Intent intent = new Intent(activity, BlogActivity.class);
        intent.putExtra("blogId", blogId);
        // With a null forum the forum id extra is left off, and BlogActivity gets no forum id from
        // this intent.
        if (forum != null) intent.putExtra("melvodex_forum_id", forum.getId().intValue());
        activity.startActivity(intent);
    }
}
