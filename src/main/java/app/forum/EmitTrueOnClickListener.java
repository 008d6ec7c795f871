/*
 * Positive button of the toggleFollow unfollow prompt: closes the dialog, then emits true and
 * completes to tell the stream the user confirmed.
 */
package app.forum;

import android.content.DialogInterface;

import rx.Emitter;

public final class EmitTrueOnClickListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public EmitTrueOnClickListener(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.emitter.onNext(Boolean.TRUE);
        this.emitter.onCompleted();
    }
}
