package com.syledor.tapatalkpro.push

/** The kinds of push, each by the "type" value that the push carries. */
enum class PushType(val value: String) {
    MENTION("tag"),
    QUOTE("quote"),
    LIKE("like"),
    THANK("thank"),
    PM("pm"),
    CONV("conv"),
    SUBSCRIBE_TOPIC("sub"),
    FOLLOW("follow"),
    PENDING_POST("pending_post"),
    PENDING_TOPIC("pending_topic"),
    PENDING_USER("pending_user"),
    NEW_USER("new_user"),
    SYNC("sync"),
    ACTIVATION("activation"),
    TOP_TOPIC("top_topic"),
    AWARD("award"),
    NEW_TOPIC("newtopic")
}
