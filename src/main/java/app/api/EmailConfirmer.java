package app.api;

import android.content.Context;

import rx.Emitter;
import rx.Observable;

/** Asks the app's service to send the account's confirmation email again. */
public final class EmailConfirmer {
    /** The outcome: the service's code (less its 10000s) and the message to show. */
    public static final class Result {
        public boolean success;
        public int code;
        public String message;
    }

    public final Context context;

    public EmailConfirmer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sends the confirmation email to email; gives one Result and completes, never an error. */
    @SuppressWarnings("unchecked")
    public Observable<Result> resend(String email) {
        return Observable.create(new ConfirmEmailAction(this, email), Emitter.BackpressureMode.BUFFER);
    }
}
