/*
 * Confirms a topic deletion by emitting a DeleteTopicRequest of type 1 with a null reason, then
 * completing the emitter.
 */
package app.thread;

import android.content.DialogInterface;

import model.DeleteTopicRequest;
import rx.Emitter;

public final class EmitterDismissListener implements DialogInterface.OnClickListener {

    private final Emitter emitter;

    public EmitterDismissListener(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.emitter.onNext(new DeleteTopicRequest(1, null));
        // Completing right after the single onNext makes the stream emit exactly one request per
        // click.
        this.emitter.onCompleted();
    }
}
