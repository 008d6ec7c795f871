package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the app's inbox as stored on the device: a private message (msg_type 1) or a
 * conversation (msg_type 0) of one forum account, or a chat room's latest state.
 */
public class Message implements Serializable {
    private Long id;
    // The app account, forum and forum user the row belongs to.
    private String tid;
    private String fid;
    private String fuid;
    private String msg_id;
    private Integer msg_type;
    private String title;
    private String shortContent;
    private Date timeStamp;
    private String forum_name;
    private boolean unread;
    // Private messages: the sender's id and the message's state (0 read, 1 unread, ...).
    private String pm_from_uid;
    private Integer pm_state;
    // Conversations: who wrote last and whether there is a new post.
    private String conv_last_uid;
    private Boolean conv_new_post;
    private String displayedUserNameStr;
    private String displayedAvatarUri;
    // The drawable shown while the avatar loads and when it fails.
    private Integer avatarPlaceHolderUri;
    private String chat_room_name;
    private String chat_room_logo;
    private Boolean is_chat_unread;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getFuid() { return fuid; }
    public void setFuid(String fuid) { this.fuid = fuid; }
    public String getMsg_id() { return msg_id; }
    public void setMsg_id(String msg_id) { this.msg_id = msg_id; }
    public Integer getMsg_type() { return msg_type; }
    public void setMsg_type(Integer msg_type) { this.msg_type = msg_type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    public Date getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Date timeStamp) { this.timeStamp = timeStamp; }
    public String getForum_name() { return forum_name; }
    public void setForum_name(String forum_name) { this.forum_name = forum_name; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public String getPm_from_uid() { return pm_from_uid; }
    public void setPm_from_uid(String pm_from_uid) { this.pm_from_uid = pm_from_uid; }
    public Integer getPm_state() { return pm_state; }
    public void setPm_state(Integer pm_state) { this.pm_state = pm_state; }
    public String getConv_last_uid() { return conv_last_uid; }
    public void setConv_last_uid(String conv_last_uid) { this.conv_last_uid = conv_last_uid; }
    public Boolean getConv_new_post() { return conv_new_post; }
    public void setConv_new_post(Boolean conv_new_post) { this.conv_new_post = conv_new_post; }
    public String getDisplayedUserNameStr() { return displayedUserNameStr; }
    public void setDisplayedUserNameStr(String displayedUserNameStr) { this.displayedUserNameStr = displayedUserNameStr; }
    public String getDisplayedAvatarUri() { return displayedAvatarUri; }
    public void setDisplayedAvatarUri(String displayedAvatarUri) { this.displayedAvatarUri = displayedAvatarUri; }
    public Integer getAvatarPlaceHolderUri() { return avatarPlaceHolderUri; }
    public void setAvatarPlaceHolderUri(Integer avatarPlaceHolderUri) { this.avatarPlaceHolderUri = avatarPlaceHolderUri; }
    public String getChat_room_name() { return chat_room_name; }
    public void setChat_room_name(String chat_room_name) { this.chat_room_name = chat_room_name; }
    public String getChat_room_logo() { return chat_room_logo; }
    public void setChat_room_logo(String chat_room_logo) { this.chat_room_logo = chat_room_logo; }
    public Boolean getIs_chat_unread() { return is_chat_unread; }
    public void setIs_chat_unread(Boolean is_chat_unread) { this.is_chat_unread = is_chat_unread; }

    /** The forum id as a number, or null when it is not one. */
    public Integer getIntFid() {
        try {
            return fid == null ? null : Integer.valueOf(fid.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
