/*
 * Negative button of the menu unfollow prompt: emits false to tell the subscriber the user
 * declined, completes the stream, then closes the dialog.
 */
package app.forum;

import android.content.DialogInterface;

import rx.Subscriber;

public final class CancelSubscriberListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;

    public CancelSubscriberListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.subscriber.onNext(Boolean.FALSE);
        this.subscriber.onCompleted();
        dialog.dismiss();
    }
}
