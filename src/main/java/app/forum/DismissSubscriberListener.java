/*
 * Negative button of confirmUnfollow's prompt: emits false so the caller knows nothing was
 * unfollowed, completes the subscriber, then dismisses the dialog.
 */
package app.forum;

import android.content.DialogInterface;

import rx.Subscriber;

public final class DismissSubscriberListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;

    public DismissSubscriberListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.subscriber.onNext(Boolean.FALSE);
        this.subscriber.onCompleted();
        dialog.dismiss();
    }
}
