package com.syledor.tapatalkpro.push

import android.app.PendingIntent

/** A button of a push notification. */
class PushAction(val icon: Int, val title: String, val intent: PendingIntent)
