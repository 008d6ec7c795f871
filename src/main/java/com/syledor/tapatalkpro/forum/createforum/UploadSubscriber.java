/*
 * Relays upload states from FileUploadPreparer to an UpdateCallback and closes the uploading
 * progress dialog when the stream completes or fails.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.util.ForumRequests;

import com.syledor.tools.uploadservice.FileUploadPreparer;

import rx.Subscriber;

public final class UploadSubscriber extends Subscriber {
    public final ForumRequests progress;
    public final ForumFieldUpdater.UpdateCallback callback;


    public UploadSubscriber(ForumRequests progress, ForumFieldUpdater.UpdateCallback callback) {
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        progress.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // An error from the upload stream closes the progress dialog without notifying the
        // callback.
        progress.dismiss();
    }

    @Override
    public void onNext(Object object) {
        FileUploadPreparer.PrepareState state = (FileUploadPreparer.PrepareState) object;
        ForumFieldUpdater.UpdateCallback callback = this.callback;
        // States emitted before the upload has started are dropped without a callback.
        if (!state.isStarted) {
            return;
        }

        if (callback != null) {
            // A finished state passes url with true, and any other started state passes
            // errorMessage with false. Callbacks must read the message according to that flag.
            if (state.isFinished) {
                callback.onUpdated(state.url, true);
            } else {
                callback.onUpdated(state.errorMessage, false);
            }
        } else {
            return;
        }


    }
}
