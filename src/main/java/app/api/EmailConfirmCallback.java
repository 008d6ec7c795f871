/*
 * Turns the result of a confirmation email request into one EmailConfirmer.Result on the emitter,
 * followed by completion, so subscribers never get an Rx error from this handler. Each failure
 * carries a readable message taken from resources or from the server.
 */
package app.api;

import com.melvodex.trinitunercomv3forums.R;

import app.util.StringUtils;

import rx.Emitter;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class EmailConfirmCallback extends AjaxHandler.ResponseHandler {

    public final ConfirmEmailAction owner;
    public final Emitter emitter;

    public EmailConfirmCallback(ConfirmEmailAction owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public final void onError(Exception e) {
        // A network failure is reported as an unsuccessful result, not as an Rx error.
        EmailConfirmer.Result action = new EmailConfirmer.Result();
        action.success = false;
        action.message = owner.confirmer.context.getString(R.string.network_error);
        emitter.onNext(action);
        emitter.onCompleted();
    }

    @Override
    public final void onSuccess(Object content) {
        ApiResponse response = ApiResponse.parse(content);
        EmailConfirmer.Result action = new EmailConfirmer.Result();
        if (response == null) {
            action.success = false;
            action.message = owner.confirmer.context.getString(R.string.network_error);
        } else if (response.success) {
            action.success = true;
            // Only the last four decimal digits of the server code are kept, so 12345 becomes
            // 2345.
            action.code = response.code % 10000;
            action.message = owner.confirmer.context.getString(R.string.confirmation_email_send, owner.email);
        } else {
            action.success = false;
            action.code = response.code % 10000;
            // An empty server message falls back to the generic network error text.
            action.message = StringUtils.isEmpty(response.message) ? owner.confirmer.context.getString(R.string.network_error) : response.message;
        }
        emitter.onNext(action);
        emitter.onCompleted();
    }
}
