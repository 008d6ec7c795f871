/*
 * Asks the user to confirm a topic deletion and reports the answer on the given Rx emitter. The
 * submit button emits a request through EmitterDismissListener, and the cancel button hands the
 * emitter to CancelDeleteTopicClickListener.
 */
package app.thread;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.trinitunercomv3forums.R;

import model.DeleteTopicRequest;
import rx.Emitter;
import rx.functions.Action1;

public final class DeleteTopicAction implements Action1<Emitter<DeleteTopicRequest>> {

    private final ThreadFragment target;

    public DeleteTopicAction(ThreadFragment target) {
        this.target = target;
    }

    @Override
    public final void call(Emitter<DeleteTopicRequest> emitter) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(target.activity);
        builder.setTitle(target.activity
                .getString(R.string.delete_topic));
        // A non-cancelable dialog cannot be dismissed by back or an outside tap, so the emitter is
        // settled only through one of the two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.submit, new EmitterDismissListener(emitter));

        builder.setNegativeButton(R.string.cancel, new CancelDeleteTopicClickListener(emitter));
        builder.show();
    }
}
