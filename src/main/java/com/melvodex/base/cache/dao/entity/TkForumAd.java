package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

/** An ad campaign the app's service assigned to a forum and a place in it. */
public class TkForumAd implements Serializable {
    private Long id;
    /** The forum the ad belongs to; 0 for ads of the home feed. */
    private Long forumId;
    /** Where the ad shows: "feed", "topic_list", "topic_detail". */
    private String place;
    /** The ad network or kind: "applovin", "applovin_banner", "fake_ad", ... */
    private String type;
    /** The ad's settings, as JSON text. */
    private String body;
    private Long campaignId;
    /** "iterate" for an ad repeated every loop items. */
    private String location;
    private int loop;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getForumId() { return forumId; }
    public void setForumId(Long forumId) { this.forumId = forumId; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Long getCampaignId() { return campaignId; }
    public void setCampaignId(Long campaignId) { this.campaignId = campaignId; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public int getLoop() { return loop; }
    public void setLoop(int loop) { this.loop = loop; }
}
