/*
 * Turns PasswordRepository.resetPassword's reply into a PasswordResetResult holding a verified
 * flag and a message, emits it once and completes. resetPassword waits for the app's service to
 * give a token, so the subscription belongs on a background scheduler.
 */
package app.account;

import java.util.Map;

import app.util.ResponseMap;

import rx.Emitter;
import rx.functions.Action1;

/** Emits what the forum answered to a forgotten password of the user. Runs off the main thread. */
public final class ResetPasswordAction implements Action1<Emitter<PasswordRepository.PasswordResetResult>> {
    public final PasswordRepository repository;
    public final String username;

    public ResetPasswordAction(PasswordRepository repository, String username) {
        this.repository = repository;
        this.username = username;
    }

    @Override
    public void call(Emitter<PasswordRepository.PasswordResetResult> emitter) {
        repository.resetPassword(username, response -> {
            PasswordRepository.PasswordResetResult result = new PasswordRepository.PasswordResetResult();
            // verified stays false unless the call succeeded and its reply is a map, so a failed
            // call still emits a result.
            if (response.isSuccess() && response.getResponse() instanceof Map) {
                result.verified = new ResponseMap((Map<?, ?>) response.getResponse()).getBoolean("verified");
            }
            // The message is read in every case, so a successful reply also carries the forum's
            // text.
            result.message = response.getErrorMessage();
            emitter.onNext(result);
            emitter.onCompleted();
        });
    }
}
