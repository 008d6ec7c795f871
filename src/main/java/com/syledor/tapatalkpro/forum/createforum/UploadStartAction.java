/*
 * Shows the uploading progress dialog when the upload stream is subscribed.
 * ForumFieldUpdater.uploadImage attaches it as doOnSubscribe, and UploadSubscriber dismisses the
 * dialog.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.util.ForumRequests;

import rx.functions.Action0;

public final class UploadStartAction implements Action0 {
    public final ForumRequests progress;

    public UploadStartAction(ForumRequests progress) {
        this.progress = progress;
    }

    @Override
    public void call() {
        progress.show();
    }
}
