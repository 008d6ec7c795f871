/*
 * Holds one forum topic as a Serializable bean that callers fill through setters, for list rows,
 * feed cards and opened topics alike. Most members are plain getter and setter pairs. A few
 * methods derive display values: getNewPost(ForumStatus) clears the new-post flag for topics
 * marked read in the session, and two name getters fall back from one field to another.
 * shouldHideSytaria builds on one of those name getters. The transient fields postDatas,
 * textSpanned and headerTitle are left out when the topic is serialized. getPostDatas rebuilds its
 * list on demand, while the two Spanned getters return null until they are set again.
 */
package com.melvodex.postlib.model;

import android.text.Spanned;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A forum topic: as listed in a sub-forum, a search or a feed card, and as opened with its posts. */
public class Topic implements Serializable {
    /**
     * Topic id; getNewPost(ForumStatus) looks it up in the status's readTopicMarks to decide
     * whether the new-post flag still counts.
     */
    private String id;
    private String title;
    // The sub-forum (sytaria) the topic is in.
    private String forumId;
    /**
     * First choice of getSytariaNameOrMelvodexForumName, which falls back to melvodexForumName
     * when this is null or empty.
     */
    private String forumName;
    private String prefix;
    /**
     * Has no initializer, so it is null until setPrefixes is called.
     */
    private ArrayList<HashMap<String, Object>> prefixes;
    /**
     * Stored apart from prefix and prefixes; nothing here checks that a prefix is set when this is
     * true.
     */
    private boolean requiredPrefix;
    private String postId;
    private String authorId;
    private String authorName;
    private String authorDisplayName;
    private String username;
    private String realName;
    private String iconUrl;
    private String shortContent;
    private String topicImgUrl;
    /**
     * Topic is Serializable and this field isn't transient, so a non-null preview must itself
     * serialize when the topic is written; TopicPreviewInfoBean implements Serializable.
     */
    private TopicPreviewInfoBean preview;
    /**
     * replyCount and viewCount are set independently of displayReplyNumber and displayViewNumber;
     * no setter here keeps a count and its display text in step.
     */
    private int replyCount;
    private int viewCount;
    private String displayUsername;
    private String displayReplyNumber;
    private String displayViewNumber;
    /**
     * timeStamp and createTimestamp are separate longs with no conversion between them here, while
     * lastReplyTime is kept as text.
     */
    private long timeStamp;
    private String lastReplyTime;
    private long createTimestamp;
    /**
     * Unlike the author names, the last poster's id, name and display name have no fallback getter
     * here, so callers choose between them.
     */
    private String lastPosterId;
    private String lastPosterName;
    private String lastPosterDisplayName;
    /**
     * The last-reply fields are set one by one and nothing ties them to the entries of replyList.
     */
    private String lastReplyShortContent;
    private String lastReplyAuthorName;
    /**
     * Raw new-post flag as set. getNewPost() returns it unchanged, and getNewPost(ForumStatus)
     * also applies the session's read marks.
     */
    private boolean newPost;
    private boolean subscribe;
    private boolean ann;
    private boolean sticked;
    private boolean closed;
    /**
     * Starts true, so a topic whose data never sets it counts as approved; every other boolean
     * field here starts false.
     */
    private boolean approved = true;
    private boolean deleted;
    private boolean redirect;
    private boolean ban;
    private boolean hasPoll;
    /**
     * As with preview, any non-null poll, melvodexForum or sytaria must be serializable when the
     * topic is written, or writing throws NotSerializableException.
     */
    private Poll poll;
    /**
     * Permission flags, each false until set; no method in this class reads any of them.
     */
    private boolean canBan;
    private boolean canApprove;
    private boolean canClose;
    private boolean canDelete;
    private boolean canStick;
    private boolean canMove;
    private boolean canMerge;
    private boolean canRename;
    private boolean canUpload;
    /** Whether the merge action is offered: set once the forum lists other topics to merge with. */
    public boolean isShowMergeTopic;
    /**
     * thumbCount and thumbUp are stored separately; setThumbUp leaves the count unchanged.
     */
    private int thumbCount;
    private boolean thumbUp;
    private int thumbType;
    // The forum the topic belongs to, and that forum's plugin version.
    private String melvodexForumId;
    private String melvodexForumName;
    private MelvodexForum melvodexForum;
    /**
     * Kept as text, so any comparison of versions is up to callers.
     */
    private String forumVersion;
    private String forumLogoUrl;
    private Sytaria sytaria;
    // Feed cards: what brought the topic to the feed and where it shows.
    private String feedType;
    private int cardType;
    private int cardPosition;
    private String trackEventName;
    private String keyword;
    /**
     * An int, unlike the String ids above; nothing here converts between them.
     */
    private int ttAuid;
    private String followUserId;
    private String followUserName;
    private String followUserAvatar;
    /**
     * Starts as an empty list, so getReplyList returns a list by default. setReplyList can still
     * store null, and the getter then returns it.
     */
    private ArrayList<TopicReplyInfoBean> replyList = new ArrayList<>();
    private boolean liteMode;
    /**
     * These card and tab flags are independent booleans; nothing here stops several of them being
     * true at once.
     */
    private boolean homeCard;
    private boolean homeUnreadTab;
    private boolean homeSubscribeTab;
    private boolean feedTopic;
    private boolean userFeedTopic;
    private boolean forumFeedTopic;
    private boolean sytariaEvent;
    /**
     * When true, this alone makes shouldHideSytaria return true, whatever the name fields hold.
     */
    private boolean sytaRiaCard;
    private boolean postSearchCard;
    private boolean searchTagCard;
    /** The posts loaded of an opened topic; they are not kept with the topic. */
    private transient ArrayList<PostData> postDatas;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getForumId() { return forumId; }
    public void setForumId(String forumId) { this.forumId = forumId; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    /**
     * Returns the stored list itself, not a copy, so edits to it change the topic.
     */
    public ArrayList<HashMap<String, Object>> getPrefixes() { return prefixes; }
    public void setPrefixes(ArrayList<HashMap<String, Object>> prefixes) { this.prefixes = prefixes; }
    public boolean isRequiredPrefix() { return requiredPrefix; }
    public void setRequiredPrefix(boolean requiredPrefix) { this.requiredPrefix = requiredPrefix; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorDisplayName() { return authorDisplayName; }
    public void setAuthorDisplayName(String authorDisplayName) { this.authorDisplayName = authorDisplayName; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    public String getTopicImgUrl() { return topicImgUrl; }
    public void setTopicImgUrl(String topicImgUrl) { this.topicImgUrl = topicImgUrl; }
    public TopicPreviewInfoBean getPreview() { return preview; }
    public void setPreview(TopicPreviewInfoBean preview) { this.preview = preview; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public String getDisplayUsername() { return displayUsername; }
    public void setDisplayUsername(String displayUsername) { this.displayUsername = displayUsername; }
    public String getDisplayReplyNumber() { return displayReplyNumber; }
    public void setDisplayReplyNumber(String displayReplyNumber) { this.displayReplyNumber = displayReplyNumber; }
    public String getDisplayViewNumber() { return displayViewNumber; }
    public void setDisplayViewNumber(String displayViewNumber) { this.displayViewNumber = displayViewNumber; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public String getLastReplyTime() { return lastReplyTime; }
    public void setLastReplyTime(String lastReplyTime) { this.lastReplyTime = lastReplyTime; }
    public long getCreateTimestamp() { return createTimestamp; }
    public void setCreateTimestamp(long createTimestamp) { this.createTimestamp = createTimestamp; }
    public String getLastPosterId() { return lastPosterId; }
    public void setLastPosterId(String lastPosterId) { this.lastPosterId = lastPosterId; }
    public String getLastPosterName() { return lastPosterName; }
    public void setLastPosterName(String lastPosterName) { this.lastPosterName = lastPosterName; }
    public String getLastPosterDisplayName() { return lastPosterDisplayName; }
    public void setLastPosterDisplayName(String lastPosterDisplayName) { this.lastPosterDisplayName = lastPosterDisplayName; }
    public String getLastReplyShortContent() { return lastReplyShortContent; }
    public void setLastReplyShortContent(String lastReplyShortContent) { this.lastReplyShortContent = lastReplyShortContent; }
    public String getLastReplyAuthorName() { return lastReplyAuthorName; }
    public void setLastReplyAuthorName(String lastReplyAuthorName) { this.lastReplyAuthorName = lastReplyAuthorName; }
    /**
     * Ignores any read marks; getNewPost(ForumStatus) applies them.
     */
    public boolean getNewPost() { return newPost; }
    public void setNewPost(boolean newPost) { this.newPost = newPost; }
    public boolean isSubscribe() { return subscribe; }
    public void setSubscribe(boolean subscribe) { this.subscribe = subscribe; }
    public boolean isAnn() { return ann; }
    public void setAnn(boolean ann) { this.ann = ann; }
    public boolean isSticked() { return sticked; }
    public void setSticked(boolean sticked) { this.sticked = sticked; }
    public boolean isClosed() { return closed; }
    public void setClosed(boolean closed) { this.closed = closed; }
    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isRedirect() { return redirect; }
    public void setRedirect(boolean redirect) { this.redirect = redirect; }
    public boolean isBan() { return ban; }
    public void setBan(boolean ban) { this.ban = ban; }
    public boolean isHasPoll() { return hasPoll; }
    public void setHasPoll(boolean hasPoll) { this.hasPoll = hasPoll; }
    public Poll getPoll() { return poll; }
    public void setPoll(Poll poll) { this.poll = poll; }
    public boolean isCanBan() { return canBan; }
    public void setCanBan(boolean canBan) { this.canBan = canBan; }
    public boolean isCanApprove() { return canApprove; }
    public void setCanApprove(boolean canApprove) { this.canApprove = canApprove; }
    public boolean isCanClose() { return canClose; }
    public void setCanClose(boolean canClose) { this.canClose = canClose; }
    public boolean isCanDelete() { return canDelete; }
    public void setCanDelete(boolean canDelete) { this.canDelete = canDelete; }
    public boolean isCanStick() { return canStick; }
    public void setCanStick(boolean canStick) { this.canStick = canStick; }
    public boolean isCanMove() { return canMove; }
    public void setCanMove(boolean canMove) { this.canMove = canMove; }
    public boolean isCanMerge() { return canMerge; }
    public void setCanMerge(boolean canMerge) { this.canMerge = canMerge; }
    public boolean isCanRename() { return canRename; }
    public void setCanRename(boolean canRename) { this.canRename = canRename; }
    public boolean isCanUpload() { return canUpload; }
    public void setCanUpload(boolean canUpload) { this.canUpload = canUpload; }
    public int getThumbCount() { return thumbCount; }
    public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }
    public boolean isThumbUp() { return thumbUp; }
    public void setThumbUp(boolean thumbUp) { this.thumbUp = thumbUp; }
    public int getThumbType() { return thumbType; }
    public void setThumbType(int thumbType) { this.thumbType = thumbType; }
    public String getMelvodexForumId() { return melvodexForumId; }
    public void setMelvodexForumId(String melvodexForumId) { this.melvodexForumId = melvodexForumId; }
    public String getMelvodexForumName() { return melvodexForumName; }
    public void setMelvodexForumName(String melvodexForumName) { this.melvodexForumName = melvodexForumName; }
    public MelvodexForum getMelvodexForum() { return melvodexForum; }
    public void setMelvodexForum(MelvodexForum melvodexForum) { this.melvodexForum = melvodexForum; }
    public String getForumVersion() { return forumVersion; }
    public void setForumVersion(String forumVersion) { this.forumVersion = forumVersion; }
    public String getForumLogoUrl() { return forumLogoUrl; }
    public void setForumLogoUrl(String forumLogoUrl) { this.forumLogoUrl = forumLogoUrl; }
    public Sytaria getSytaria() { return sytaria; }
    public void setSytaria(Sytaria sytaria) { this.sytaria = sytaria; }
    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public int getCardPosition() { return cardPosition; }
    public void setCardPosition(int cardPosition) { this.cardPosition = cardPosition; }
    public String getTrackEventName() { return trackEventName; }
    public void setTrackEventName(String trackEventName) { this.trackEventName = trackEventName; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public int getTtAuid() { return ttAuid; }
    public void setTtAuid(int ttAuid) { this.ttAuid = ttAuid; }
    public String getFollowUserId() { return followUserId; }
    public void setFollowUserId(String followUserId) { this.followUserId = followUserId; }
    public String getFollowUserName() { return followUserName; }
    public void setFollowUserName(String followUserName) { this.followUserName = followUserName; }
    public String getFollowUserAvatar() { return followUserAvatar; }
    public void setFollowUserAvatar(String followUserAvatar) { this.followUserAvatar = followUserAvatar; }
    public ArrayList<TopicReplyInfoBean> getReplyList() { return replyList; }
    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getReplyList.
     */
    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) { this.replyList = replyList; }
    public boolean isLiteMode() { return liteMode; }
    public void setLiteMode(boolean liteMode) { this.liteMode = liteMode; }
    public boolean isHomeCard() { return homeCard; }
    public void setHomeCard(boolean homeCard) { this.homeCard = homeCard; }
    public boolean isHomeUnreadTab() { return homeUnreadTab; }
    public void setHomeUnreadTab(boolean homeUnreadTab) { this.homeUnreadTab = homeUnreadTab; }
    public boolean isHomeSubscribeTab() { return homeSubscribeTab; }
    public void setHomeSubscribeTab(boolean homeSubscribeTab) { this.homeSubscribeTab = homeSubscribeTab; }
    public boolean isFeedTopic() { return feedTopic; }
    public void setFeedTopic(boolean feedTopic) { this.feedTopic = feedTopic; }
    public boolean isUserFeedTopic() { return userFeedTopic; }
    public void setUserFeedTopic(boolean userFeedTopic) { this.userFeedTopic = userFeedTopic; }
    public boolean isForumFeedTopic() { return forumFeedTopic; }
    public void setForumFeedTopic(boolean forumFeedTopic) { this.forumFeedTopic = forumFeedTopic; }
    public boolean isSytariaEvent() { return sytariaEvent; }
    public void setSytariaEvent(boolean sytariaEvent) { this.sytariaEvent = sytariaEvent; }
    public boolean isSytaRiaCard() { return sytaRiaCard; }
    public void setSytaRiaCard(boolean sytaRiaCard) { this.sytaRiaCard = sytaRiaCard; }
    public boolean isSearchTagCard() { return searchTagCard; }
    public void setSearchTagCard(boolean searchTagCard) { this.searchTagCard = searchTagCard; }
    public boolean isPostSearchCard() { return postSearchCard; }
    public void setPostSearchCard(boolean postSearchCard) { this.postSearchCard = postSearchCard; }
    /**
     * Never returns null. The list is created empty on first use, after deserialization (postDatas
     * is transient) and after setPostDatas(null), and callers may add to the returned list
     * directly.
     */
    public ArrayList<PostData> getPostDatas() {
        if (postDatas == null) postDatas = new ArrayList<>();
        return postDatas;
    }
    /**
     * Accepts null; the next getPostDatas call then replaces it with a new empty list.
     */
    public void setPostDatas(ArrayList<PostData> postDatas) { this.postDatas = postDatas; }
    /** The topic's first lines as shown on a card, and the card's built name line; not kept. */
    private transient Spanned textSpanned;
    /**
     * Like textSpanned, headerTitle is transient, so it is null after the topic is deserialized.
     */
    private transient Spanned headerTitle;

    /**
     * Returns null until a caller sets the text, and again after deserialization; nothing here
     * rebuilds it.
     */
    public Spanned getTextSpanned() { return textSpanned; }
    public void setTextSpanned(Spanned textSpanned) { this.textSpanned = textSpanned; }
    /**
     * Null in the same cases as getTextSpanned; callers that show it must handle null.
     */
    public Spanned getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(Spanned headerTitle) { this.headerTitle = headerTitle; }

    /** Whether the topic has posts the user has not read, less those marked read in this session. */
    public boolean getNewPost(ForumStatus forumStatus) {
        // Example: newPost is true, id is "42" and readTopicMarks holds "42", so the result is
        // false. The same topic with a null forumStatus gives true. When newPost is false the
        // result is false and forumStatus is not read.
        return newPost && (forumStatus == null || !forumStatus.readTopicMarks.contains(id));
    }

    /**
     * Prefers authorDisplayName unless it is null or empty, then falls back to authorName rather
     * than the username field; authorName may itself be null.
     */
    public String getAuthorDisplayNameOrUserName() {
        // The null check comes first so isEmpty is never called on null. Example:
        // authorDisplayName "" with authorName "a1" returns "a1".
        return authorDisplayName != null && !authorDisplayName.isEmpty() ? authorDisplayName : authorName;
    }

    /** The sub-forum's name, or the forum's where the topic has none. */
    public String getSytariaNameOrMelvodexForumName() {
        // Returns forumName when it is non-empty, else melvodexForumName, which may be null or
        // empty too. Example: forumName null and melvodexForumName "M" give "M".
        return forumName != null && !forumName.isEmpty() ? forumName : melvodexForumName;
    }

    /** Cards inside a sub-forum's list, and topics with no place to name, show no sub-forum name. */
    public boolean shouldHideSytaria() {
        // Reuses the fallback above, so a topic that isn't a sub-forum card is hidden only when
        // forumName and melvodexForumName are both null or empty.
        String name = getSytariaNameOrMelvodexForumName();
        // Example: with sytaRiaCard false, forumName "" and melvodexForumName null, the name is
        // null and the result is true. Setting forumName to "A" gives false.
        return sytaRiaCard || name == null || name.isEmpty();
    }
}
