/*
 * Holds a forum's address, login details, display data and app-side flags, mostly as plain fields
 * behind getters and setters. A few methods derive values: host and short forms of the URL, a
 * numeric user id, name fallbacks, and the login password, which setRawPassword or
 * setUnEncodePassword derive from the typed one. It also keeps a per-object map of subscribed
 * topics keyed by topic id. It implements ForumItem by using the id as its order key.
 */
package com.melvodex.base.model;

import app.model.ForumItem;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.cache.dao.entity.TkForumAd;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A forum as the app knows it: where it is and how to talk to it. */
public class MelvodexForum implements Serializable, ForumItem {
    private Integer id;
    private String name;
    private String url;
    private String folder;
    private String ext;
    private String userAgent;
    private boolean ttg;
    private String userId;
    private String userName;
    private String displayName;
    private String password;
    private String rawPassword;
    private String iconUrl;
    private String headerImgUrl;
    private String description;
    private String color;
    private String welcomeMessage;
    /**
     * Starts as "" rather than null, so ForumStatus.getCmsUrl returns the forum URL until a CMS
     * address is set.
     */
    private String cms_url = "";
    /** 3 for a blog (CMS) site, other values for forums. */
    private int siteType;
    private boolean liteMode;
    private String channel;
    /** How the app's account stands on the forum: sign-in required until a sign-on says otherwise. */
    private SsoStatus.ErrorStatus ssoStatus = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
    private boolean owner;
    private boolean ttm;
    private int ttgStage;
    private boolean localCreatedForum;
    private boolean adultForum;
    private boolean media_sharing;
    private boolean deleted;
    private boolean unpublished;
    private boolean favorite;
    private boolean defaultIcon;
    private int postCount;
    private long lastVisitTimestamp;
    private int visitCounts;
    private long listOrder;
    /** The forum system, as the app's service names it, and its version. */
    private String type;
    private String version;
    private boolean feed;
    private int melvodexUserCount;
    private String piwikId;
    private int chatOption;
    /** Paths of the forum's site that are not opened as forum links. */
    private String ignoreStr;
    /**
     * Created with the object, so getTkForum returns a non-null value unless the public field is
     * replaced. Its flag starts false and its donation message null.
     */
    public TkForum tkForum = new TkForum();
    /**
     * These two public ad lists start null, unlike forumAdList's setter-driven value; callers must
     * check them before use.
     */
    public ArrayList<TkForumAd> mTkForumTopicDetailAdList;
    public ArrayList<TkForumAd> mForumTopicAdList;
    /** The ads the app's service assigned to the forum, from its forum info. */
    private ArrayList<TkForumAd> forumAdList;
    /** Topics subscribed from this device, by topic id. */
    private final LinkedHashMap<String, SubscribeTopic> localSubscribeTopics = new LinkedHashMap<>();

    /** What the app's service says about the forum beyond its own configuration. */
    public static class TkForum implements Serializable {
        public boolean canRemoveAd;
        public String donationMessage;

        public boolean getCanRemoveAd() {
            return canRemoveAd;
        }

        public String getDonationMessage() {
            return donationMessage;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    /** The forum's host name, e.g. "forum.example.com" for "https://forum.example.com/board". */
    public String getHostUrl() {
        if (url == null) return null;
        String address = url.contains("://") ? url : "http://" + url;
        try {
            String host = new URI(address.trim()).getHost();
            // Falls back to the stored URL, untouched, when URI finds no host, for example a host
            // name containing '_', or when parsing throws.
            return host != null ? host : url;
        } catch (Exception e) {
            return url;
        }
    }

    /** The address as shown to the user: without scheme, "www." or trailing slash. */
    public String getShortUrl() {
        if (url == null) return null;
        String shortUrl = url.trim().replaceFirst("^(?i)https?://", "").replaceFirst("^(?i)www\\.", "");
        while (shortUrl.endsWith("/")) shortUrl = shortUrl.substring(0, shortUrl.length() - 1);
        return shortUrl;
    }

    /** The folder of the forum's mobiquo endpoint, under its URL. */
    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** The extension of the endpoint's script, e.g. "php". */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    /** The user id as a number, or null when there is none or it is not a number. */
    public Integer getUserIdInt() {
        if (userId == null) return null;
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Text such as "abc" or "", or a
            // number beyond the int range, throws NumberFormatException and gives null.
            return Integer.valueOf(userId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserNameOrDisplayName() {
        // An empty login name counts as missing. When both names are absent, the display name's
        // value, possibly null or empty, is returned.
        return userName != null && !userName.isEmpty() ? userName : displayName;
    }

    public String getDisplayNameOrUsername() {
        // The mirror of getUserNameOrDisplayName, preferring the display name and treating an
        // empty one as missing.
        return displayName != null && !displayName.isEmpty() ? displayName : userName;
    }

    /** The password as the forum takes it at login. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRawPassword() {
        return rawPassword;
    }

    /** Keeps a password as typed; the forum takes it as it is. */
    public void setRawPassword(String rawPassword) {
        this.rawPassword = rawPassword;
        // Both fields get the typed text. A forum that wants the digest needs setUnEncodePassword
        // called again.
        this.password = rawPassword;
    }

    /** Keeps a password as typed; forums that support it take its MD5 hex digest instead. */
    public void setUnEncodePassword(String rawPassword, boolean supportMd5) {
        this.rawPassword = rawPassword;
        // rawPassword always keeps the typed text, so password can be derived again later. With
        // supportMd5 set, a null password throws from md5Hex.
        this.password = supportMd5 ? md5Hex(rawPassword) : rawPassword;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with
            // leading zeros to 32 lowercase hex digits, which BigInteger.toString(16) alone would
            // drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on standard Java platforms, so this is
            // reported as an unchecked error instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    /** Whether the forum has a welcome message to show. */
    public boolean enableWelcomeMessage() {
        // Whitespace-only text counts as no message.
        return welcomeMessage != null && !welcomeMessage.trim().isEmpty();
    }

    public String getCms_url() {
        return cms_url;
    }

    public void setCms_url(String cms_url) {
        this.cms_url = cms_url;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    /** How the account came to the app, e.g. "account", "byo". */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFromByoAccountChannel(String channel) {
        // Writes the same field as setChannel.
        this.channel = channel;
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    public void setSsoStatus(SsoStatus.ErrorStatus ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isTtm() {
        return ttm;
    }

    public void setTtm(boolean ttm) {
        this.ttm = ttm;
    }

    public int getTtgStage() {
        return ttgStage;
    }

    public void setTtgStage(int ttgStage) {
        this.ttgStage = ttgStage;
    }

    public boolean isTtgStageOver1() {
        // True for stage 2 and up; stages 0 and 1 give false.
        return ttgStage > 1;
    }

    public boolean isLocalCreatedForum() {
        return localCreatedForum;
    }

    public void setLocalCreatedForum(boolean localCreatedForum) {
        this.localCreatedForum = localCreatedForum;
    }

    public boolean isAdultForum() {
        return adultForum;
    }

    public void setAdultForum(boolean adultForum) {
        this.adultForum = adultForum;
    }

    public boolean isMedia_sharing() {
        return media_sharing;
    }

    public void setMedia_sharing(boolean media_sharing) {
        this.media_sharing = media_sharing;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isUnpublished() {
        return unpublished;
    }

    public void setUnpublished(boolean unpublished) {
        this.unpublished = unpublished;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** Whether the icon is the app's default one rather than the forum's own. */
    public boolean isDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(boolean defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public long getLastVisitTimestamp() {
        return lastVisitTimestamp;
    }

    public void setLastVisitTimestamp(long lastVisitTimestamp) {
        this.lastVisitTimestamp = lastVisitTimestamp;
    }

    public int getVisitCounts() {
        return visitCounts;
    }

    public void setVisitCounts(int visitCounts) {
        this.visitCounts = visitCounts;
    }

    public long getListOrder() {
        return listOrder;
    }

    public void setListOrder(long listOrder) {
        this.listOrder = listOrder;
    }

    @Override
    public String getOrderKey() {
        // String.valueOf on the Integer gives "null" while the id is unset, so forums without an
        // id share one order key.
        return String.valueOf(id);
    }

    public ArrayList<TkForumAd> getForumAdList() {
        return forumAdList;
    }

    public void setForumAdList(ArrayList<TkForumAd> forumAdList) {
        this.forumAdList = forumAdList;
    }

    public TkForum getTkForum() {
        return tkForum;
    }

    public SubscribeTopic getLocalSubscribeTopic(String topicId) {
        // Gives null for a topic id that was never subscribed or has been unsubscribed.
        return localSubscribeTopics.get(topicId);
    }

    public void subscribeTopicToDB(SubscribeTopic subscribeTopic) {
        // Keyed by the topic's getTopicId(). Subscribing the same id again replaces the stored
        // topic but keeps its place in the order. Within this class the topic only goes into
        // localSubscribeTopics.
        localSubscribeTopics.put(subscribeTopic.getTopicId(), subscribeTopic);
    }

    public void unSubscribeTopic(String topicId) {
        // Removing an id that is not in the map does nothing.
        localSubscribeTopics.remove(topicId);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFeed() {
        return feed;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public int getMelvodexUserCount() {
        return melvodexUserCount;
    }

    public void setMelvodexUserCount(int melvodexUserCount) {
        this.melvodexUserCount = melvodexUserCount;
    }

    public String getPiwikId() {
        return piwikId;
    }

    public void setPiwikId(String piwikId) {
        this.piwikId = piwikId;
    }

    public int getChatOption() {
        return chatOption;
    }

    public void setChatOption(int chatOption) {
        this.chatOption = chatOption;
    }

    public String getIgnoreStr() {
        return ignoreStr;
    }

    public void setIgnoreStr(String ignoreStr) {
        this.ignoreStr = ignoreStr;
    }
}
