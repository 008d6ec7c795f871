package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

/** A push notification the app showed, kept so the screen it opens can report and clear it. */
public class PushNotification implements Serializable {
    private Long id;
    private String pushId;
    private String feedId;
    // The push's type, as the push service names it: "sub", "pm", "conv", "award", ...
    private String type;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public String getFeedId() { return feedId; }
    public void setFeedId(String feedId) { this.feedId = feedId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
