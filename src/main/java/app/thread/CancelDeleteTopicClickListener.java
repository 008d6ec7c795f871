/*
 * Cancels a pending Rx delete flow: a click fails the held emitter with a TkRxException, so
 * subscribers get onError and never an onNext value.
 */
package app.thread;

import android.content.DialogInterface;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public final class CancelDeleteTopicClickListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public CancelDeleteTopicClickListener(Emitter e) {
        this.emitter = e;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        emitter.onError(new TkRxException("Cancel Delete Topic"));
    }
}
