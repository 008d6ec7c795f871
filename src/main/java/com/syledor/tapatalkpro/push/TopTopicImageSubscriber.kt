package com.syledor.tapatalkpro.push

import android.app.PendingIntent
import android.graphics.Bitmap

/** Posts the daily pick once its topic image has loaded, with the image shown expanded. */
class TopTopicImageSubscriber(
    handler: PushHandler,
    title: String,
    message: String,
    pendingIntent: PendingIntent,
    notificationId: Int,
    channel: PushChannel,
    actions: List<PushAction>?
) : ForumImageSubscriber(handler, title, message, pendingIntent, notificationId, channel, actions) {

    override fun setImage(builder: PushNotificationBuilder, bitmap: Bitmap?) {
        builder.picture = bitmap
    }
}
