/*
 * Models a forum private message and builds it from an engine reply. createPMBean reads one
 * message map into the fields, turning its msg_to structs into the parallel msgTo and msgToUserid
 * lists and the display string msgToString; createMessageList runs each get_box entry through
 * createPMBean and copies the result into a Message row for the forum's inbox table. The two
 * recipient methods turn those parallel lists back into UserBean objects, pairing names and ids by
 * index, and the other helpers give the sender's numeric id, the sender name to show and a
 * formatted send time.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import app.post.content.MessageContentHost;
import app.session.UserSession;
import app.util.FormatUtils;
import app.util.ResponseMap;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.pm.MessageTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** A private message of a forum account: one row of its inbox or sent box, or one message opened. */
public class PrivateMessage extends MessageContentHost implements Serializable {
    private String msgId;
    private String boxId;
    private boolean inbox;
    /** 1 unread, 2 read, 3 replied, 4 forwarded. */
    private int msgState;
    private String msgSubject;
    private String msgFrom;
    private String msgFromDisplay;
    private String msgFromId;
    /** The recipients: their names, their user ids, and the names joined for display. */
    private ArrayList<String> msgTo = new ArrayList<>();
    /**
     * createPMBean adds one entry here for each entry of msgTo, so index i of both lists names one
     * person; recipient relies on this and sets no id where this list is shorter.
     */
    private ArrayList<String> msgToUserid = new ArrayList<>();
    private String msgToString;
    private String shortContent;
    private String textBody;
    private String iconUrl;
    /** When the message was sent, in seconds since the epoch. */
    private long timeStamp;
    private boolean online;
    private boolean selected;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getBoxId() { return boxId; }
    public void setBoxId(String boxId) { this.boxId = boxId; }
    public boolean isInbox() { return inbox; }
    public void setInbox(boolean inbox) { this.inbox = inbox; }
    public int getMsgState() { return msgState; }
    public void setMsgState(int msgState) { this.msgState = msgState; }
    public String getMsgSubject() { return msgSubject; }
    public void setMsgSubject(String msgSubject) { this.msgSubject = msgSubject; }
    public String getMsgFrom() { return msgFrom; }
    public void setMsgFrom(String msgFrom) { this.msgFrom = msgFrom; }
    public String getMsgFromDisplay() { return msgFromDisplay; }
    public void setMsgFromDisplay(String msgFromDisplay) { this.msgFromDisplay = msgFromDisplay; }
    public String getMsgFromId() { return msgFromId; }
    public void setMsgFromId(String msgFromId) { this.msgFromId = msgFromId; }
    public ArrayList<String> getMsgTo() { return msgTo; }
    public void setMsgTo(ArrayList<String> msgTo) { this.msgTo = msgTo; }
    public ArrayList<String> getMsgToUserid() { return msgToUserid; }
    public void setMsgToUserid(ArrayList<String> msgToUserid) { this.msgToUserid = msgToUserid; }
    public String getMsgToString() { return msgToString; }
    public void setMsgToString(String msgToString) { this.msgToString = msgToString; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    public String getTextBody() { return textBody; }
    public void setTextBody(String textBody) { this.textBody = textBody; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** The sender's user id as a number; 0 when there is none. */
    public int getMsgFromUserId() {
        // A null id gives 0 directly; a blank or non-numeric one makes parseInt throw and also
        // gives 0, so a result of 0 covers missing, malformed and literal 0 ids alike. Example: "
        // 42 " trims to 42.
        try {
            return msgFromId == null ? 0 : Integer.parseInt(msgFromId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMsgFromUsernameOrDisplay() {
        // Prefers the account name msgFrom; a null or empty one falls back to msgFromDisplay,
        // which is itself null when the reply had no display name.
        return msgFrom != null && !msgFrom.isEmpty() ? msgFrom : msgFromDisplay;
    }

    /** The sending time as a date (and time, for today's messages). */
    public String getSentDateString(Context context) {
        return FormatUtils.formatDateTime(context, timeStamp);
    }

    /** For a received message, the other recipients: everyone but the forum's user, by name. */
    public ArrayList<UserBean> getInBoxMsgToUserBeans(String userName, ForumStatus forumStatus) {
        // Comparison is exact and case-sensitive, and every entry equal to userName is dropped,
        // not just the first; null names are kept. Example: msgTo ["ann","me","bob"] with userName
        // "me" gives beans for ann (index 0) and bob (index 2), each still paired with its own id
        // by index.
        ArrayList<UserBean> users = new ArrayList<>();
        for (int i = 0; i < msgTo.size(); i++) {
            if (msgTo.get(i) != null && msgTo.get(i).equals(userName)) continue;
            users.add(recipient(i, forumStatus));
        }
        return users;
    }

    /** For a sent message, all its recipients. */
    public ArrayList<UserBean> getOutBoxMsgToUserBeans(ForumStatus forumStatus) {
        ArrayList<UserBean> users = new ArrayList<>();
        for (int i = 0; i < msgTo.size(); i++) users.add(recipient(i, forumStatus));
        return users;
    }

    /**
     * The name at index serves as both user name and display name. The id is copied only when
     * msgToUserid has that index; a null, blank or non-numeric id makes the parse throw a
     * RuntimeException, caught here, so fuid becomes 0 while forumUserId keeps the raw value.
     */
    private UserBean recipient(int index, ForumStatus forumStatus) {
        UserBean user = new UserBean();
        user.setFid(forumStatus.getId());
        user.setForumUsername(msgTo.get(index));
        user.setForumUserDisplayName(msgTo.get(index));
        if (index < msgToUserid.size()) {
            user.setForumUserId(msgToUserid.get(index));
            try {
                user.setFuid(Integer.parseInt(msgToUserid.get(index).trim()));
            } catch (RuntimeException e) {
                user.setFuid(0);
            }
        }
        return user;
    }

    /**
     * A message from a get_message reply (or a get_box entry): msg_id, msg_state, msg_subject,
     * msg_from, msg_from_display_name, msg_from_id, msg_to (structs of username, display_name
     * and user_id), short_content, text_body, icon_url, timestamp and is_online.
     */
    public static PrivateMessage createPMBean(Map<?, ?> map, Context context, String boxId, boolean isInbox) {
        ResponseMap reply = new ResponseMap(map);
        PrivateMessage message = new PrivateMessage();
        message.boxId = boxId;
        message.inbox = isInbox;
        message.msgId = reply.getString("msg_id");
        message.msgState = reply.getInt("msg_state", 0);
        message.msgSubject = reply.getString("msg_subject");
        message.msgFrom = reply.getString("msg_from");
        // msgFromDisplay is set only when the key is present, so it stays null for replies without
        // it, and the box rows in createMessageList then fall back to msgFrom.
        if (reply.containsKey("msg_from_display_name")) {
            message.msgFromDisplay = reply.getString("msg_from_display_name");
        }
        message.msgFromId = reply.getString("msg_from_id");
        message.shortContent = reply.getString("short_content");
        if (reply.containsKey("text_body")) message.textBody = reply.getString("text_body");
        message.iconUrl = reply.getString("icon_url");
        message.timeStamp = reply.getInt("timestamp", 0);
        message.online = reply.getBoolean("is_online");
        // A missing msg_to leaves both recipient lists empty and msgToString null, not empty;
        // entries that are not maps are skipped without adding to either list.
        Object[] recipients = reply.getArray("msg_to");
        if (recipients != null) {
            StringBuilder names = new StringBuilder();
            for (Object recipient : recipients) {
                if (!(recipient instanceof Map)) continue;
                ResponseMap to = new ResponseMap((Map<?, ?>) recipient);
                // The shown name prefers a non-empty display_name, the stored name prefers a
                // non-empty username, each falling back to the other. Example: [{username ann,
                // display_name Ann B}, {username bob, display_name ""}] gives msgTo [ann, bob] and
                // msgToString "Ann B, bob".
                String name = to.containsKey("display_name") && !to.getString("display_name").isEmpty()
                        ? to.getString("display_name") : to.getString("username");
                String username = to.getString("username");
                message.msgTo.add(username != null && !username.isEmpty() ? username : name);
                message.msgToUserid.add(to.getString("user_id"));
                if (names.length() > 0) names.append(", ");
                names.append(name);
            }
            message.msgToString = names.toString();
        }
        return message;
    }

    /**
     * The rows of a box from a get_box reply ("list" of messages), as the device's inbox table
     * keeps them for the forum's account: private messages (msg_type 1), unread while msg_state is 1.
     */
    public static ArrayList<Message> createMessageList(EngineResponse response, MelvodexForum forum,
                                                       MessageTask.BoxType boxType, String boxId) {
        ArrayList<Message> rows = new ArrayList<>();
        // A null response, or one whose payload is not a map, yields an empty list rather than an
        // error; so does a reply without "list".
        if (response == null || !(response.getResponse() instanceof Map)) return rows;
        Object[] list = new ResponseMap((Map<?, ?>) response.getResponse()).getArray("list");
        if (list == null) return rows;
        boolean isInbox = boxType == MessageTask.BoxType.Inbox;
        for (Object entry : list) {
            // Only HashMap entries are read; other maps and values are skipped. createPMBean gets
            // a null Context, and it reads nothing from that parameter.
            if (!(entry instanceof HashMap)) continue;
            PrivateMessage pm = createPMBean((HashMap<?, ?>) entry, null, boxId, isInbox);
            Message row = new Message();
            row.setTid(String.valueOf(UserSession.getInstance().getUserId()));
            row.setFid(String.valueOf(forum.getId()));
            row.setFuid(forum.getUserId());
            row.setMsg_id(pm.msgId);
            row.setMsg_type(1);
            row.setTitle(pm.msgSubject);
            row.setShortContent(pm.shortContent);
            // Seconds to milliseconds; the 1000L keeps the product in long, as an int product
            // would overflow for any value above about 2.1 million seconds.
            row.setTimeStamp(new Date(pm.timeStamp * 1000L));
            row.setForum_name(forum.getName());
            row.setPm_state(pm.msgState);
            row.setUnread(pm.msgState == 1);
            // Inbox rows show and link the sender, display name first; sent-box rows show the
            // joined recipient names and carry no sender id.
            row.setPm_from_uid(isInbox ? pm.msgFromId : null);
            String from = pm.msgFromDisplay != null && !pm.msgFromDisplay.isEmpty() ? pm.msgFromDisplay : pm.msgFrom;
            row.setDisplayedUserNameStr(isInbox ? from : pm.msgToString);
            row.setDisplayedAvatarUri(pm.iconUrl);
            row.setAvatarPlaceHolderUri(R.drawable.default_avatar);
            rows.add(row);
        }
        return rows;
    }
}
