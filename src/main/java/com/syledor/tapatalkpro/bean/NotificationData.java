/*
 * Carries one notification row between the parser that fills it and the list that shows it, as a
 * Serializable bean with a getter and setter per field. The four type sets sort a row by its
 * notificationType, and AWARD_SUBTYPE_WHITELIST narrows award rows by subType; the class itself
 * never reads them. userList and displayItemList hold plain Objects, so readers cast each element.
 * contentSpanned is transient, so a row that was serialized and read back has it null and must
 * have its text built again, while every other field, isNewItem too, survives.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One row of the notification lists: what happened (notificationType, subType), where (forum,
 * sub-forum), who did it (userList of UserInfo) and the topics it covers (displayItemList of
 * SytariaDisplayItemBean), grouped when several events of one kind come together.
 */
public class NotificationData implements Serializable {
    /** The row kinds: sets of notificationType values. */
    public static final Set<String> MESSAGE_TYPE_SET = setOf("pm", "conv");
    /**
     * The four type sets share no value, so a notificationType falls in at most one kind;
     * "follow", "follows_topic" and "follows_newtopic" are three distinct keys in three different
     * sets.
     */
    public static final Set<String> YOU_TYPE_SET = setOf("quote", "like", "thank", "tag", "follow", "conv_invite",
            "pending_post", "pending_topic", "pending_user", "new_user", "activation", "mypost", "mypm",
            "task_finish", "award");
    public static final Set<String> SUBSCRIPTION_TYPE_SET = setOf("sub", "follows_topic", "newtopic", "blog", "mytopic");
    public static final Set<String> FOLLOW_TYPE_SET = setOf("follows_newtopic");
    /** The award subTypes the app shows. */
    public static final Set<String> AWARD_SUBTYPE_WHITELIST = setOf("emotion_silver_award", "emotion_gold_award",
            "emotion_diamond_award", "vip_award", "generic_award", "participated_award");

    /**
     * Wraps the values in an unmodifiable HashSet: repeated values collapse into one, membership
     * tests match whole strings case-sensitively, and any add or remove on a public set throws
     * UnsupportedOperationException.
     */
    private static Set<String> setOf(String... values) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(values)));
    }

    /**
     * All string fields start null and all numbers 0 until the parser sets them; no getter
     * supplies a default.
     */
    private String feedId;
    private String notificationType;
    private String subType;
    private String title;
    private String content;
    private String msg;
    private String forumId;
    private String forumName;
    private String sytaRiaName;
    private MelvodexForum melvodexForum;
    // When it happened, in seconds since the epoch.
    private int time;
    // How many events the row groups, and how many people took part.
    private int group;
    private int authorCount;
    /**
     * Elements are stored as Object, so code reading userList or displayItemList must check or
     * cast each one to UserInfo or SytariaDisplayItemBean; both lists start empty, and the setters
     * replace them with the caller's own list.
     */
    private ArrayList<Object> userList = new ArrayList<>();
    private ArrayList<Object> displayItemList = new ArrayList<>();
    // Rewards: "vip" tokens count days.
    private String tokenType;
    private int tokenCount;
    private int airDropCount;
    private boolean unread;
    /** The forum user id of the person the row is about, and their name. */
    private String fuid;
    private String userName;
    /** The topic and post that the row is about, where it is about one. */
    private String topicId;
    private String postId;

    public String getFeedId() { return feedId; }
    public void setFeedId(String feedId) { this.feedId = feedId; }
    public String getNotificationType() { return notificationType; }
    public void setNotificationType(String notificationType) { this.notificationType = notificationType; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getForumId() { return forumId; }
    public void setForumId(String forumId) { this.forumId = forumId; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getSytaRiaName() { return sytaRiaName; }
    public void setSytaRiaName(String sytaRiaName) { this.sytaRiaName = sytaRiaName; }
    public MelvodexForum getMelvodexForum() { return melvodexForum; }
    public void setMelvodexForum(MelvodexForum melvodexForum) { this.melvodexForum = melvodexForum; }
    /**
     * time is an int of seconds, so multiply by 1000L, not 1000, before making a millisecond Date
     * from it; with an int product, 1,700,000,000 times 1000 would overflow.
     */
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getGroup() { return group; }
    public void setGroup(int group) { this.group = group; }
    public int getAuthorCount() { return authorCount; }
    public void setAuthorCount(int authorCount) { this.authorCount = authorCount; }
    public ArrayList<Object> getUserList() { return userList; }
    public void setUserList(ArrayList<Object> userList) { this.userList = userList; }
    public ArrayList<Object> getDisplayItemList() { return displayItemList; }
    public void setDisplayItemList(ArrayList<Object> displayItemList) { this.displayItemList = displayItemList; }
    public String getTokenType() { return tokenType; }
    public void setTokenType(String tokenType) { this.tokenType = tokenType; }
    public int getTokenCount() { return tokenCount; }
    public void setTokenCount(int tokenCount) { this.tokenCount = tokenCount; }
    public int getAirDropCount() { return airDropCount; }
    public void setAirDropCount(int airDropCount) { this.airDropCount = airDropCount; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    /**
     * Declared after the getters but serialized like the other fields; its setter is setIsNewItem,
     * not setNewItem.
     */
    private boolean isNewItem;
    /** The row's built text; not kept. */
    private transient Spanned contentSpanned;

    public String getFuid() { return fuid; }
    public void setFuid(String fuid) { this.fuid = fuid; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public boolean isNewItem() { return isNewItem; }
    public void setIsNewItem(boolean isNewItem) { this.isNewItem = isNewItem; }
    public Spanned getContentSpanned() { return contentSpanned; }
    public void setContentSpanned(Spanned contentSpanned) { this.contentSpanned = contentSpanned; }
}
