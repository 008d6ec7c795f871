package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/** A forum conversation (a private discussion among several members), as its list shows it. */
public class Conversation implements Serializable {
    private String conv_id;
    private String conv_subject;
    private String content;
    private boolean new_post;
    // When the last post was made: in seconds since the epoch, or 0 and the forum's own text.
    private long timestamp;
    private String last_conv_time;
    private String last_user_id;
    // The participants by user id.
    private boolean selected;
    private HashMap<String, Participant> partcipated = new HashMap<>();

    public String getConv_id() { return conv_id; }
    public void setConv_id(String conv_id) { this.conv_id = conv_id; }
    public String getConv_subject() { return conv_subject; }
    public void setConv_subject(String conv_subject) { this.conv_subject = conv_subject; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isNew_post() { return new_post; }
    public void setNew_post(boolean new_post) { this.new_post = new_post; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getLast_conv_time() { return last_conv_time; }
    public void setLast_conv_time(String last_conv_time) { this.last_conv_time = last_conv_time; }
    public String getLast_user_id() { return last_user_id; }
    public void setLast_user_id(String last_user_id) { this.last_user_id = last_user_id; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public HashMap<String, Participant> getPartcipated() { return partcipated; }
    public void setPartcipated(HashMap<String, Participant> partcipated) { this.partcipated = partcipated; }
}
