package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the forum's reply to setting a new password without the old one. Runs off the main thread. */
public final class SetPasswordAction implements Action1<Emitter<EngineResponse>> {
    public final PasswordRepository repository;
    public final String newPassword;

    public SetPasswordAction(PasswordRepository repository, String newPassword) {
        this.repository = repository;
        this.newPassword = newPassword;
    }

    @Override
    public void call(Emitter<EngineResponse> emitter) {
        repository.setPassword(newPassword, response -> {
            emitter.onNext(response);
            emitter.onCompleted();
        });
    }
}
