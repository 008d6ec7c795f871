/*
 * Shows the progress dialog when the update stream is subscribed. ForumFieldUpdater.updateField
 * attaches it as doOnSubscribe, and UpdateSubscriber dismisses the dialog.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.util.ForumRequests;

import rx.functions.Action0;

public final class UpdateStartAction implements Action0 {
    public final ForumRequests progress;

    public UpdateStartAction(ForumRequests progress) {
        this.progress = progress;
    }

    @Override
    public void call() {
        progress.show();
    }
}
