package com.syledor.tapatalkpro.forum.pm;

/** A fetch of one of the forum account's message boxes. */
public final class MessageTask {

    /** The box fetched: the messages received or the messages sent. */
    public enum BoxType {
        Inbox,
        SendBox
    }

    private MessageTask() {
    }
}
