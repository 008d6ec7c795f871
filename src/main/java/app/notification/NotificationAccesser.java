package app.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app post notifications at all (the app's system switch). */
public final class NotificationAccesser {
    public final Context context;

    public NotificationAccesser(Context context) {
        this.context = context;
    }

    public final boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
