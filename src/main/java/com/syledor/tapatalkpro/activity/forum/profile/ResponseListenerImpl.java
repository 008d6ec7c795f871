/*
 * Response listener that defines nothing of its own and only keeps the NotificationViewHolder
 * given to its constructor.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import dispatch.ResponseDispatcher;

public final class ResponseListenerImpl implements ResponseDispatcher.ResponseListener {
    public final NotificationViewHolder owner;

    public ResponseListenerImpl(NotificationViewHolder notificationViewHolder) {
        this.owner = notificationViewHolder;
    }

}
