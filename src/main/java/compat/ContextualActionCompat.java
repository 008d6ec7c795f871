/*
 * Passes the contextual flag to a notification action builder and returns nothing.
 */
package compat;

import android.app.Notification;

public final class ContextualActionCompat
{
    public static void setContextual(Notification.Action.Builder builder, boolean contextual)
    {
        builder.setContextual(contextual);
    }
}
