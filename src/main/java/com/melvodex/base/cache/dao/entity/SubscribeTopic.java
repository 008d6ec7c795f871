/*
 * Holds one topic the user subscribed to on a forum, named by forum id and topic id, with flags
 * for a hidden bell, muting and unsubscription. It is Serializable so it can be stored whole.
 */
package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

/** A topic the user subscribed to on a forum, kept on the device. */
public class SubscribeTopic implements Serializable {
    /**
     * Boxed, so null can mean the record has no row id yet.
     */
    private Long id;
    private String melvodexForumId;
    private String topicId;
    /**
     * All three flags start false on a new instance.
     */
    private boolean hideBell;
    private boolean muteStatus;
    private boolean unsubscribed;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMelvodexForumId() { return melvodexForumId; }
    public void setMelvodexForumId(String melvodexForumId) { this.melvodexForumId = melvodexForumId; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public boolean isHideBell() { return hideBell; }
    public void setHideBell(boolean hideBell) { this.hideBell = hideBell; }
    public boolean isMuteStatus() { return muteStatus; }
    public void setMuteStatus(boolean muteStatus) { this.muteStatus = muteStatus; }
    public boolean isUnsubscribed() { return unsubscribed; }
    public void setUnsubscribed(boolean unsubscribed) { this.unsubscribed = unsubscribed; }
}
