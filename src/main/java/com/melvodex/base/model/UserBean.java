/*
 * Holds what a user list shows about one person as plain fields with a getter and setter each. It
 * carries both their forum account and, optionally, their app account, and it is Serializable, so
 * it can be stored or passed whole. Nothing ties fields together: each setter changes only its own
 * field, so related values such as fuid and forumUserId, or lastActivity and lastActivityTime, can
 * disagree. Two derived getters at the end choose a name to show, each falling back to a second
 * field when the first is null or empty.
 */
package com.melvodex.base.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A person as lists of users show them: their account on a forum (fid, fuid) and, when they have
 * one, their app account (auid), with what the app knows of both.
 */
public class UserBean implements Serializable {
    // The app account; 0 when the person has none.
    private int auid;
    // The forum and the person's user id on it.
    private int fid;
    private int fuid;
    /**
     * The person's forum id as text, held beside the int fuid; neither setter updates the other.
     */
    private String forumUserId;
    private String forumName;
    private String forumUsername;
    private String forumUserDisplayName;
    private String forumAvatarUrl;
    private String userIdentity;
    private boolean online;
    private boolean approved;
    // When the person was last active: as the forum words it, or as a time.
    private String lastActivity;
    /**
     * Set apart from lastActivity, so either, both or neither may be present; it is null until
     * set.
     */
    private Date lastActivityTime;
    private int postCount;
    private String userName;
    private String email;
    private String tapaUsername;
    private String tapaAvatarUrl;
    private boolean tapaUser;
    private boolean vip;
    private boolean vipPlus;
    private boolean vipLighthouse;
    /**
     * This is the only field with an initializer, so a new bean counts as having its forum profile
     * enabled until setForumProfileEnable(false) is called; every other field starts at false, 0
     * or null.
     */
    private boolean forumProfileEnable = true;
    private boolean invited;
    private int followerCount;
    private int followingCount;
    private int silverAwardGiftCount;
    private int goldenAwardGiftCount;
    private int diamondAwardGiftCount;
    /**
     * Unlike the other counts, which are ints, this is a float, so fractional values are kept.
     */
    private float gotAirdropGoldPointCount;

    public int getAuid() { return auid; }
    public void setAuid(int auid) { this.auid = auid; }
    public int getFid() { return fid; }
    public void setFid(int fid) { this.fid = fid; }
    public int getFuid() { return fuid; }
    public void setFuid(int fuid) { this.fuid = fuid; }
    public String getForumUserId() { return forumUserId; }
    public void setForumUserId(String forumUserId) { this.forumUserId = forumUserId; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getForumUsername() { return forumUsername; }
    public void setForumUsername(String forumUsername) { this.forumUsername = forumUsername; }
    public String getForumUserDisplayName() { return forumUserDisplayName; }
    public void setForumUserDisplayName(String forumUserDisplayName) { this.forumUserDisplayName = forumUserDisplayName; }
    public String getForumAvatarUrl() { return forumAvatarUrl; }
    public void setForumAvatarUrl(String forumAvatarUrl) { this.forumAvatarUrl = forumAvatarUrl; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    public String getLastActivity() { return lastActivity; }
    public void setLastActivity(String lastActivity) { this.lastActivity = lastActivity; }
    /**
     * The getter and setter pass the Date object itself rather than a copy, so a caller that
     * changes the returned Date also changes this bean.
     */
    public Date getLastActivityTime() { return lastActivityTime; }
    public void setLastActivityTime(Date lastActivityTime) { this.lastActivityTime = lastActivityTime; }
    public int getPostCount() { return postCount; }
    public void setPostCount(int postCount) { this.postCount = postCount; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getTapaUsername() { return tapaUsername; }
    public void setTapaUsername(String tapaUsername) { this.tapaUsername = tapaUsername; }
    public String getTapaAvatarUrl() { return tapaAvatarUrl; }
    public void setTapaAvatarUrl(String tapaAvatarUrl) { this.tapaAvatarUrl = tapaAvatarUrl; }
    public boolean isTapaUser() { return tapaUser; }
    public void setTapaUser(boolean tapaUser) { this.tapaUser = tapaUser; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isVipPlus() { return vipPlus; }
    public void setVipPlus(boolean vipPlus) { this.vipPlus = vipPlus; }
    public boolean isVipLighthouse() { return vipLighthouse; }
    public void setVipLighthouse(boolean vipLighthouse) { this.vipLighthouse = vipLighthouse; }
    public boolean isForumProfileEnable() { return forumProfileEnable; }
    public void setForumProfileEnable(boolean forumProfileEnable) { this.forumProfileEnable = forumProfileEnable; }
    public boolean isInvited() { return invited; }
    public void setInvited(boolean invited) { this.invited = invited; }
    public int getFollowerCount() { return followerCount; }
    public void setFollowerCount(int followerCount) { this.followerCount = followerCount; }
    public int getFollowingCount() { return followingCount; }
    public void setFollowingCount(int followingCount) { this.followingCount = followingCount; }
    public int getSilverAwardGiftCount() { return silverAwardGiftCount; }
    public void setSilverAwardGiftCount(int silverAwardGiftCount) { this.silverAwardGiftCount = silverAwardGiftCount; }
    public int getGoldenAwardGiftCount() { return goldenAwardGiftCount; }
    public void setGoldenAwardGiftCount(int goldenAwardGiftCount) { this.goldenAwardGiftCount = goldenAwardGiftCount; }
    public int getDiamondAwardGiftCount() { return diamondAwardGiftCount; }
    public void setDiamondAwardGiftCount(int diamondAwardGiftCount) { this.diamondAwardGiftCount = diamondAwardGiftCount; }
    public float getGotAirdropGoldPointCount() { return gotAirdropGoldPointCount; }
    public void setGotAirdropGoldPointCount(float gotAirdropGoldPointCount) { this.gotAirdropGoldPointCount = gotAirdropGoldPointCount; }
    /**
     * Declared after the accessors but works like the other fields: false until setIsFollowing is
     * called.
     */
    private boolean isFollowing;
    /**
     * This is an int flag rather than a boolean, and it is 0 until set.
     */
    private int isSendInviteEmail;

    public boolean isFollowing() { return isFollowing; }
    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }
    /** 1 once an invitation email was sent to the person. */
    public int getIsSendInviteEmail() { return isSendInviteEmail; }
    public void setIsSendInviteEmail(int isSendInviteEmail) { this.isSendInviteEmail = isSendInviteEmail; }

    /**
     * Returns forumUserDisplayName unless it is null or empty; otherwise it returns forumUsername,
     * which may itself be null or empty. For example, a display name of "" and a username of "sam"
     * gives "sam".
     */
    public String getForumUserDisplayNameOrUserName() {
        return forumUserDisplayName != null && !forumUserDisplayName.isEmpty() ? forumUserDisplayName : forumUsername;
    }

    /**
     * Returns forumUsername unless it is null or empty; otherwise it returns tapaUsername. For
     * example, a forumUsername of null and a tapaUsername of "sam" gives "sam"; if both are null,
     * the result is null.
     */
    public String getForumUsernameOrTapaUserName() {
        return forumUsername != null && !forumUsername.isEmpty() ? forumUsername : tapaUsername;
    }
}
