package com.syledor.tapatalkpro.forum.createforum;

/** Told whether a group's removal is pending (RemoveStatusSubscriber). */
public interface ManageGroupCallback extends ForumFieldUpdater.StatusCallback {
    void onStatusChanged(boolean pending);
}
