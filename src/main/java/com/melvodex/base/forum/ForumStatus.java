package com.melvodex.base.forum;

import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** A forum and the state of the app's session with it: cookies, login, the forum's abilities. */
public class ForumStatus implements Serializable {
    public MelvodexForum melvodexForum;
    public LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
    public String userType = "normal";
    public String loginWebviewUrl;
    public boolean login;
    public boolean requestZip = true;
    public boolean agent;
    public boolean supportUserId = true;
    public boolean ssoStageEnable;
    public boolean ttgUserLeft;
    public boolean ttgUserInactive;
    public boolean ttgUserBanned;

    public ForumStatus(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public int getId() {
        return melvodexForum.getId();
    }

    public String getForumId() {
        return String.valueOf(melvodexForum.getId());
    }

    public String getUrl() {
        return melvodexForum.getUrl();
    }

    /** The cookies as a Cookie header: "name=value; name=value". */
    public String getCookie() {
        if (cookies.isEmpty()) return null;
        StringBuilder header = new StringBuilder();
        for (java.util.Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    /** Keeps the name and value of a Set-Cookie header, dropping its attributes. */
    public void addCookie(String setCookie) {
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLoginWebviewUrl() {
        return loginWebviewUrl;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public boolean isAgent() {
        return agent;
    }

    public boolean isSupportUserId() {
        return supportUserId;
    }

    public boolean isSsoStageEnable() {
        return ssoStageEnable;
    }

    public boolean isTtgUserLeft() {
        return ttgUserLeft;
    }

    public void setTtgUserLeft(boolean ttgUserLeft) {
        this.ttgUserLeft = ttgUserLeft;
    }

    public boolean isTtgUserInactive() {
        return ttgUserInactive;
    }

    public void setTtgUserInactive(boolean ttgUserInactive) {
        this.ttgUserInactive = ttgUserInactive;
    }

    public boolean isTtgUserBanned() {
        return ttgUserBanned;
    }

    public void setTtgUserBanned(boolean ttgUserBanned) {
        this.ttgUserBanned = ttgUserBanned;
    }
}
