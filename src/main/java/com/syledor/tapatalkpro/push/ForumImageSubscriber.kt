package com.syledor.tapatalkpro.push

import android.app.PendingIntent
import android.graphics.Bitmap
import imageloader.ImageTargetAdapter

/**
 * Posts a forum push once its icon has loaded, with the icon as the large icon, or without one
 * when the load failed.
 */
open class ForumImageSubscriber(
    val handler: PushHandler,
    val title: String,
    val message: String,
    val pendingIntent: PendingIntent,
    val notificationId: Int,
    val channel: PushChannel,
    val actions: List<PushAction>?
) : ImageTargetAdapter.Listener {

    override fun onImageLoaded(bitmap: Bitmap?) {
        val builder = PushNotificationBuilder(handler.context, title, message, pendingIntent, notificationId)
        builder.pushChannel = channel
        builder.actionList = actions
        setImage(builder, bitmap)
        builder.show()
    }

    open fun setImage(builder: PushNotificationBuilder, bitmap: Bitmap?) {
        builder.largeIcon = bitmap
    }
}
