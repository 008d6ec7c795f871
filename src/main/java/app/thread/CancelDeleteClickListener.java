/*
 * Dialog button listener that ends a delete flow by failing the given Rx emitter with a
 * TkRxException, so no request value is ever emitted.
 */
package app.thread;

import android.content.DialogInterface;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public CancelDeleteClickListener(Emitter e) {
        this.emitter = e;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        emitter.onError(new TkRxException("Cancel Delete Topic"));
    }
}
