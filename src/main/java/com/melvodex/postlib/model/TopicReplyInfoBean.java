/*
 * Holds one reply's post id, author details and short content as a Serializable bean. Topic keeps
 * these in replyList, and each field is null or 0 until set.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** The latest reply shown under a topic on a feed card. */
public class TopicReplyInfoBean implements Serializable {
    private String postId;
    private String userId;
    private String userName;
    private String userIconUrl;
    /**
     * An int, while userId is a String; the two are stored independently and nothing here links
     * them.
     */
    private int auId;
    private String shortContent;

    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserIconUrl() { return userIconUrl; }
    public void setUserIconUrl(String userIconUrl) { this.userIconUrl = userIconUrl; }
    public int getAuId() { return auId; }
    public void setAuId(int auId) { this.auId = auId; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
}
