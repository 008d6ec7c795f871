/*
 * Turns PasswordRepository.changeEmail's callback into an Rx emitter. A subscription sends
 * update_email, emits the EngineResponse as it came and completes, so the subscriber has to check
 * whether the call succeeded.
 */
package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the forum's reply to changing the user's email, confirmed by the password. */
public final class ChangeEmailAction implements Action1<Emitter<EngineResponse>> {
    public final PasswordRepository repository;
    public final String password;
    public final String email;

    public ChangeEmailAction(PasswordRepository repository, String password, String email) {
        this.repository = repository;
        this.password = password;
        this.email = email;
    }

    @Override
    public void call(Emitter<EngineResponse> emitter) {
        // The password comes first and the email second, the order changeEmail and update_email
        // take them.
        repository.changeEmail(password, email, response -> {
            emitter.onNext(response);
            emitter.onCompleted();
        });
    }
}
