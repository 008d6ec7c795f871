/*
 * Wraps a MelvodexForum and adds the state the app keeps while it talks to that forum. That state
 * is a cookie map that addCookie fills from Set-Cookie headers and getCookie turns back into a
 * request header, plus login and user-type flags and many capability fields read through plain
 * getters. Identity getters such as id, URL and user name pass straight to the wrapped forum, so
 * they need it to be non-null. Forum-system checks compare prefixes of the version string. The
 * read-topic and new-post sets live in this object and are changed in place.
 */
package com.melvodex.base.forum;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;

/** A forum and the state of the app's session with it: cookies, login, the forum's abilities. */
public class ForumStatus implements Serializable {
    public MelvodexForum melvodexForum;
    /**
     * Keyed by cookie name in insertion order. When addCookie meets a name already present it
     * replaces the value but keeps the name's position, so getCookie emits names in the order they
     * first arrived.
     */
    public LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
    /**
     * isNormalLoginUser checks this against "banned", "unapproved", "inactive" and "validating",
     * case-sensitively. Any other value, including "normal", null or "Banned", counts as able to
     * post once logged in.
     */
    public String userType = "normal";
    public String loginWebviewUrl;
    public boolean login;
    /** Set when the forum answered that the session has expired, so a new login is due. */
    public boolean loginExpire;
    /**
     * getUseZip and isRequestZip both read this one flag.
     */
    public boolean requestZip = true;
    public boolean agent;
    public boolean supportUserId = true;
    public boolean ssoStageEnable;
    public boolean ttgUserLeft;
    public boolean ttgUserInactive;
    public boolean ttgUserBanned;

    // The session's user.
    public String avatarUrl;
    public String registerEmail;
    public ArrayList<String> userGroupId;
    public boolean canSendPm = true;
    public boolean ssoLogin;
    public boolean register;
    public boolean hasBindTid;

    // What the forum is and what it can do, as its configuration says.
    /** The forum system's plugin version, e.g. "vb40_...", "sm20_...", "pb30_...". */
    public String version = "";
    public int apiLevel;
    /**
     * Null until setCytariaConfig is called. CytariaConfig.parse also yields null for a forum info
     * with no "byo" object, so callers of getCytariaConfig must allow for null.
     */
    public CytariaConfig cytariaConfig;
    public boolean supportBBCode;
    public boolean guestOkay = true;
    public boolean guestSearch;
    public boolean canSearch = true;
    public boolean advancedSearch;
    public boolean advancedOnlineUsers;
    public boolean enableGuestNewTopic;
    public boolean announcement;
    public boolean subscribeForum;
    public boolean subscribeLoad;
    public boolean markSytaRia;
    public boolean markTopicRead;
    public boolean canUnread;
    public boolean pmEnable;
    public boolean supportConversation;
    public boolean canUploadAttachmentConv;
    public boolean supportEmoji;
    public boolean supportUploadAvatar;
    public boolean supportMd5;
    public boolean supportGetMemberList;
    public boolean supportGetInactiveUsers;
    public boolean banExpires;
    public boolean deleteReason;
    public boolean advanceDelete;
    public boolean canEditPrefix;
    public boolean melvodexHosting;
    public int maxPollOptions;
    public int maxAttachments;
    public int maxAttachmentSize;
    public String allowed_extensions;
    /** Signature type: 0 disabled, 1 customizable, 2 not customizable. */
    public int sigType = 1;
    public ArrayList<String> emotionTypes = new ArrayList<>();
    public String adsDisabledGroup;
    public String guestGroupId;

    // The forum's group (TTG) membership.
    public int ttgStage;
    public boolean ttgBindUser;
    /** Whether get_forum asks for the sub-forums' descriptions as HTML (returnHtml). */
    public boolean forum;
    public boolean newTtgType;
    public boolean ttgUnfollowNeedDeleteAccount;

    /** Topics read in this session, and sub-forums that hold new posts. */
    public final HashSet<String> readTopicMarks = new HashSet<>();
    /**
     * No method here adds to this set: checkNewPost reads it and removeNewpost takes ids out. Its
     * entries come through the public field.
     */
    public final HashSet<String> newPostSytariaIds = new HashSet<>();

    /**
     * Holds the forum by reference, so later changes to it show through every getter here that
     * delegates to it.
     */
    public ForumStatus(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    /**
     * Returns the forum's Integer id unchanged, which may be null.
     */
    public Integer getId() {
        return melvodexForum.getId();
    }

    /**
     * String.valueOf(Object) is picked for the Integer, so a missing id gives the text "null", not
     * an exception. That text is the key getForumById passes to the store.
     */
    public String getForumId() {
        return String.valueOf(melvodexForum.getId());
    }

    public String getUrl() {
        return melvodexForum.getUrl();
    }

    public String getUserId() {
        return melvodexForum.getUserId();
    }

    public String getUserName() {
        return melvodexForum.getUserName();
    }

    /** The name the user logs in with. */
    public String getCurrentUserName() {
        return melvodexForum.getUserName();
    }

    /**
     * Prefers the login name and falls back to the display name when the login name is null or
     * empty.
     */
    public String getUserNameOrDisplayName() {
        return melvodexForum.getUserNameOrDisplayName();
    }

    /** The cookies as a Cookie header: "name=value; name=value". */
    public String getCookie() {
        // Returns null, not an empty string, when there are no cookies, so a caller can leave the
        // header out.
        if (cookies.isEmpty()) return null;
        StringBuilder header = new StringBuilder();
        for (java.util.Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (header.length() > 0) header.append("; ");
            // For example, cookies sid=abc then uid=7 give "sid=abc; uid=7", with the separator
            // added only before the second and later pairs.
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    /** Keeps the name and value of a Set-Cookie header, dropping its attributes. */
    public void addCookie(String setCookie) {
        // The limit of 2 leaves everything after the first ';' in one piece, which is dropped. For
        // example, "sid=abc; Path=/; HttpOnly" keeps "sid=abc". A null header throws
        // NullPointerException here.
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        // eq > 0 skips a piece with no '=' and one with an empty name such as "=x". Only the first
        // '=' splits, so "t=a=b" stores name "t" with value "a=b"; name and value are both
        // trimmed.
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

    /** Logged in with an account that may post: not banned, unapproved, inactive or validating. */
    public boolean isNormalLoginUser() {
        // The login flag must be true as well; a logged-out session is never a normal login user,
        // whatever its userType.
        return login && !"banned".equals(userType) && !"unapproved".equals(userType)
                && !"inactive".equals(userType) && !"validating".equals(userType);
    }

    public String getLoginWebviewUrl() {
        return loginWebviewUrl;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public boolean getUseZip() {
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    public ArrayList<String> getUserGroupId() {
        return userGroupId;
    }

    public boolean isCanSendPm() {
        return canSendPm;
    }

    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isHasBindTid() {
        return hasBindTid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Lowercasing with Locale.US lets "SM20_x" match "sm" on any device locale, avoiding
     * locale-specific case rules such as Turkish dotless i. A null version matches no prefix.
     */
    private boolean versionStartsWith(String prefix) {
        return version != null && version.toLowerCase(Locale.US).startsWith(prefix);
    }

    /** Simple Machines Forum. */
    public boolean isSMF() {
        // Any version starting "sm" matches, so isSMF is true whenever isSMF1 or isSMF2 is.
        return versionStartsWith("sm");
    }

    public boolean isSMF1() {
        // Accepts both forms of the version, "sm1..." and "sm-1...", and isSMF2 does the same for
        // 2.
        return versionStartsWith("sm1") || versionStartsWith("sm-1");
    }

    public boolean isSMF2() {
        return versionStartsWith("sm2") || versionStartsWith("sm-2");
    }

    /** phpBB. */
    public boolean isPBS() {
        return versionStartsWith("pb");
    }

    public boolean isBB() {
        return versionStartsWith("bb");
    }

    /** XenForo. */
    public boolean isXF() {
        return versionStartsWith("xf");
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public CytariaConfig getCytariaConfig() {
        return cytariaConfig;
    }

    public void setCytariaConfig(CytariaConfig cytariaConfig) {
        this.cytariaConfig = cytariaConfig;
    }

    public boolean isLiteMode() {
        // Null-checks the wrapped forum, unlike the identity getters above, and gives false when
        // there is none.
        return melvodexForum != null && melvodexForum.isLiteMode();
    }

    public boolean isSupportBBCode() {
        return supportBBCode;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public boolean isGuestSearch() {
        return guestSearch;
    }

    public boolean isCanSearch() {
        return canSearch;
    }

    public boolean isAdvancedSearch() {
        return advancedSearch;
    }

    /** Whether the forum answers the JSON API; the forums here answer XML-RPC. */
    public boolean isJsonSupport(Context context) {
        return false;
    }

    /** Whether a search answers a search_id that its later pages may send back. */
    public boolean isSearchIDEnabled() {
        return true;
    }

    public boolean isAdvancedOnlineUsers() {
        return advancedOnlineUsers;
    }

    public boolean isEnableGuestNewTopic() {
        return enableGuestNewTopic;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public boolean isSubscribeForum() {
        return subscribeForum;
    }

    public boolean isSubscribeLoad() {
        return subscribeLoad;
    }

    public boolean isMarkSytaRia() {
        return markSytaRia;
    }

    public boolean isMarkTopicRead() {
        return markTopicRead;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public boolean isPmEnable() {
        return pmEnable;
    }

    public boolean isSupportConversation() {
        return supportConversation;
    }

    public boolean isCanUploadAttachmentConv() {
        return canUploadAttachmentConv;
    }

    public boolean isSupportEmoji() {
        return supportEmoji;
    }

    public boolean isSupportUploadAvatar() {
        return supportUploadAvatar;
    }

    public boolean isSupportMd5() {
        return supportMd5;
    }

    public boolean isSupportGetMemberList() {
        return supportGetMemberList;
    }

    public boolean isSupportGetInactiveUsers() {
        return supportGetInactiveUsers;
    }

    public boolean isBanExpires() {
        return banExpires;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public boolean getCanEditPrefix() {
        return canEditPrefix;
    }

    /** Whether images go to the app's own image hosting instead of the forum's attachments. */
    public boolean enableMelvodexHosting() {
        return melvodexHosting;
    }

    public int getMaxPollOptions() {
        return maxPollOptions;
    }

    public int getMaxAttachments() {
        return maxAttachments;
    }

    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }

    public String getAllowed_extensions() {
        return allowed_extensions;
    }

    public int getSigType(Context context) {
        return sigType;
    }

    public boolean isSupportSignature(Context context) {
        // Only 0 turns signatures off; 1, 2 and any other number count as supported.
        return getSigType(context) != 0;
    }

    public ArrayList<String> getEmotionTypes() {
        return emotionTypes;
    }

    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public String getGuestGroupId() {
        return guestGroupId;
    }

    /** The address of the forum's blog (CMS): its own when it has one, else the forum's. */
    public String getCmsUrl(Context context) {
        String cmsUrl = melvodexForum.getCms_url();
        // A null or empty cms_url falls back to the forum URL. MelvodexForum starts cms_url as "",
        // so a forum with no CMS address gives its own URL.
        return cmsUrl == null || cmsUrl.isEmpty() ? getUrl() : cmsUrl;
    }

    /** The sub-forum with the given id, as stored for this forum. */
    public Sytaria getForumById(Context context, String sytariaId) {
        // Nothing is cached in this object: each call asks the sub-forum DAO, passing this forum's
        // id as text and the given sub-forum id.
        return TkForumDaoCore.getSytariaDao().fetchSytaria(getForumId(), sytariaId);
    }

    public boolean isTtgStage1() {
        return ttgStage == 1;
    }

    public boolean isTtgStageOver1() {
        return ttgStage > 1;
    }

    public boolean isTtgBindUser() {
        return ttgBindUser;
    }

    public void setTtgBindUser(boolean ttgBindUser) {
        this.ttgBindUser = ttgBindUser;
    }

    public boolean isNewTtgType() {
        return newTtgType;
    }

    public boolean isTtgUnfollowNeedDeleteAccount() {
        return ttgUnfollowNeedDeleteAccount;
    }

    /** The user has left the forum's group: the session is no longer logged in. */
    public void setDataLeaved() {
        // All three change together, so after leaving, isLogin and isNormalLoginUser give false
        // and isTtgBindUser gives false. loginExpire, cookies and userType are left as they were.
        ttgUserLeft = true;
        ttgBindUser = false;
        login = false;
    }

    /** Whether the author is a guest of a group forum: such authors have no profile. */
    public static boolean isTtgGuest(MelvodexForum forum, String authorId) {
        // A null, empty or "0" author id counts as a guest, but only on a group forum. A null
        // forum, or one whose isTtg is false, always gives false.
        return forum != null && forum.isTtg() && (authorId == null || authorId.isEmpty() || "0".equals(authorId));
    }

    public void addReadTopicMark(String topicId) {
        // Adding a topic id already in the set leaves it unchanged.
        readTopicMarks.add(topicId);
    }

    /** Whether the sub-forum holds posts the user has not read. */
    public boolean checkNewPost(String sytariaId) {
        return newPostSytariaIds.contains(sytariaId);
    }

    public void removeNewpost(String sytariaId) {
        // Removing an id that is not in the set does nothing.
        newPostSytariaIds.remove(sytariaId);
    }
}
