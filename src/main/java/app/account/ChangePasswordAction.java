/*
 * Turns PasswordRepository.changePassword's callback into an Rx emitter. A subscription sends
 * update_password with the old and new passwords, which the repository MD5-encodes where the forum
 * supports it. It then emits the EngineResponse unchanged and completes.
 */
package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the forum's reply to changing the password from the old one to the new one. */
public final class ChangePasswordAction implements Action1<Emitter<EngineResponse>> {
    public final PasswordRepository repository;
    public final String oldPassword;
    public final String newPassword;

    public ChangePasswordAction(PasswordRepository repository, String oldPassword, String newPassword) {
        this.repository = repository;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void call(Emitter<EngineResponse> emitter) {
        // The old password goes first and the new one second, the order update_password takes
        // them.
        repository.changePassword(oldPassword, newPassword, response -> {
            emitter.onNext(response);
            emitter.onCompleted();
        });
    }
}
