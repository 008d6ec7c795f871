/*
 * Holds one conversation participant as a serializable bean: user id, user name, avatar address
 * under the reply-style name icon_url, and an online flag that is false until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A member taking part in a forum conversation. */
public class Participant implements Serializable {
    private String userId;
    private String userName;
    private String icon_url;
    private boolean online;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * The getter and setter keep the underscore of icon_url.
     */
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
}
