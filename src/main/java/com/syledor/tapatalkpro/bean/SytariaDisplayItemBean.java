/*
 * Holds one topic of a grouped notification as a serializable bean: the topic title plus the
 * author's id, name and avatar, each a string that stays null until its setter runs;
 * NotificationData keeps these in displayItemList as plain Objects.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** One topic a grouped notification lists: its title and its author. */
public class SytariaDisplayItemBean implements Serializable {
    private String topicTitle;
    private String authorId;
    private String authorName;
    private String authorAvatar;

    public String getTopicTitle() { return topicTitle; }
    public void setTopicTitle(String topicTitle) { this.topicTitle = topicTitle; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorAvatar() { return authorAvatar; }
    public void setAuthorAvatar(String authorAvatar) { this.authorAvatar = authorAvatar; }
}
