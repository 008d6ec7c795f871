/*
 * Enumerates the kinds of push notification the app sorts into Android notification channels, and
 * gives each kind a channel id and a user-visible label. The id is used wherever a channel is
 * created, looked up or opened in system settings. The label becomes the channel's display name.
 */
package com.syledor.tapatalkpro.push

import android.content.Context
import com.melvodex.trinitunercomv3forums.R

enum class PushChannel {

    EMAIL_ACTIVATION,
    DOWNLOAD,
    QUOTE,
    TOP_TOPIC,
    AWARD,
    MENTION,
    LIKE_OR_THANK,
    PM_OR_CONV,
    FOLLOW,
    NEW_TOPIC_IN_SUBSCRIBED_SYTARIA,
    SUBSCRIBE_TOPIC,
    PENDING_POST_OR_TOPIC,
    NEW_USER,
    PENDING_USER,


    /**
     * NONE is still a full constant: its channel id is "NONE" and its label is the empty string.
     */
    NONE;


    /**
     * Every constant except DOWNLOAD uses its enum name as the channel id, so renaming a constant
     * gives that kind a different channel id.
     */
    fun id(): String = if (this == DOWNLOAD) "melvodex_download_channel_id" else name


    companion object {

        /**
         * The when is exhaustive over the enum, so a newly added constant will not compile until
         * it is given a label here.
         */
        fun getLabel(context: Context, channel: PushChannel): String = when (channel) {
            EMAIL_ACTIVATION -> context.getString(R.string.pushChannelEmailActivation)
            DOWNLOAD -> context.getString(R.string.download)
            TOP_TOPIC -> context.getString(R.string.pushChannelDailyPick)
            QUOTE -> context.getString(R.string.pushChannelQuote)
            AWARD -> context.getString(R.string.pushChannelAward)
            MENTION -> context.getString(R.string.pushChannelMention)
            LIKE_OR_THANK -> context.getString(R.string.pushChannelLike)
            PM_OR_CONV -> context.getString(R.string.pushChannelPmOrConv)
            FOLLOW -> context.getString(R.string.follows_me)
            NEW_TOPIC_IN_SUBSCRIBED_SYTARIA -> context.getString(R.string.posted_to_a_forum_i_subscribed)
            SUBSCRIBE_TOPIC -> context.getString(R.string.replied_to_a_topic_i_subscribed)
            PENDING_POST_OR_TOPIC -> context.getString(R.string.push_setting_pending_post)
            NEW_USER -> context.getString(R.string.push_setting_new_user)
            PENDING_USER -> context.getString(R.string.push_setting_pending_user)
            NONE -> ""
        }
    }
}
