/*
 * Negative button of the toggleFollow unfollow prompt: closes the dialog, then emits false and
 * completes, so the forum stays followed.
 */
package app.forum;

import android.content.DialogInterface;

import rx.Emitter;

public final class EmitFalseOnClickListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public EmitFalseOnClickListener(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.emitter.onNext(Boolean.FALSE);
        this.emitter.onCompleted();
    }
}
