package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.Participant;

import java.io.Serializable;

import app.post.content.MessageContentHost;

/** One message of a conversation: its author among the participants and its text. */
public class ConversationData extends MessageContentHost implements Serializable {
    private String msg_content;
    private Participant participant;

    public String getMsg_content() { return msg_content; }
    public void setMsg_content(String msg_content) { this.msg_content = msg_content; }
    public Participant getParticipant() { return participant; }
    public void setParticipant(Participant participant) { this.participant = participant; }
}
