/*
 * Handles the confirm button of the report dialog for a private message. It reads the reason typed
 * into the input field. An empty reason only shows a warning toast. Any other text is sent as
 * bytes, together with the stored text, through ReportMessageAction on an IO thread bound to the
 * activity's lifecycle, and the outcome comes back on the main thread as a long toast.
 */
package app.message;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.melvodex.trinitunercomv3forums.R;

import app.pm.PmSyncTask;
import app.pm.ReportMessageAction;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final PrivateMessageFragment fragment;
    public final EditText input;
    /**
     * Passed unchanged to ReportMessageAction as its second argument, alongside the typed reason.
     */
    public final String text;

    public ReportDialogClickListener(PrivateMessageFragment fragment, EditText input, String text) {
        this.fragment = fragment;
        this.input = input;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String inputText = input.getText().toString();

        PrivateMessageFragment frag = fragment;
        // An empty reason stops here with a long toast and no request.
        if (inputText == null || inputText.equals("")) {
            Toast.makeText(frag.activity, frag.activity.getString(R.string.report_message_empty),
                    Toast.LENGTH_LONG).show();

        } else {
            PmSyncTask pmSyncTask = frag.pmSyncTask;
            // getBytes() with no argument encodes with the platform default charset.
            byte[] reportBytes = inputText.getBytes();
                Observable.create(new ReportMessageAction(pmSyncTask, this.text, reportBytes),
                       Emitter.BackpressureMode.BUFFER).compose(frag.activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public final void onCompleted() {
                        }

                        @Override
                        public final void onError(Throwable error) {
                            Context context = ReportDialogClickListener.this.fragment.activity;
                            // Falls back to toString() when the error has no localized message, so
                            // the toast is not given null text.
                            String message = error.getLocalizedMessage() != null
                                    ? error.getLocalizedMessage() : error.toString();
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public final void onNext(Object result) {
                            // Each emitted result shows the same success toast.
                            PmSyncTask.SyncResult syncResult = (PmSyncTask.SyncResult) result;
                            Context context = ReportDialogClickListener.this.fragment.activity;
                            String message = context.getString(R.string.report_successful);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    });

        }
    }
}
