package com.syledor.tapatalkpro.push

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melvodex.trinitunercomv3forums.R

/** Posts one push notification under id, in its channel; a tap opens pendingIntent and clears it. */
class PushNotificationBuilder(
    val context: Context,
    val title: String,
    val message: String,
    val pendingIntent: PendingIntent,
    val id: Int
) {
    var pushChannel: PushChannel = PushChannel.NONE
    var actionList: List<PushAction>? = null
    var largeIcon: Bitmap? = null
    /** Shown expanded under the text (the daily pick's topic image). */
    var picture: Bitmap? = null

    fun show() {
        val builder = NotificationCompat.Builder(context, pushChannel.id())
            .setSmallIcon(R.drawable.byo_push_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(picture?.let { NotificationCompat.BigPictureStyle().bigPicture(it) }
                ?: NotificationCompat.BigTextStyle().bigText(message))
            .setLargeIcon(largeIcon)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        actionList?.forEach { builder.addAction(it.icon, it.title, it.intent) }
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }
}
