package com.melvodex.base.model;

import java.io.Serializable;

/** A forum as the app knows it: where it is and how to talk to it. */
public class MelvodexForum implements Serializable {
    private int id;
    private String name;
    private String url;
    private String folder;
    private String userAgent;
    private boolean ttg;
    private String userId;
    private String userName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The folder of the forum's mobiquo endpoint, under its URL. */
    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isTtg() {
        return ttg;
    }

    public void setTtg(boolean ttg) {
        this.ttg = ttg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
