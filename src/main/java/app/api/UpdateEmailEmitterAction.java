/*
 * Adapts EmailUpdateAction.updateEmail to an Rx emitter. Each subscription sends one email change
 * and forwards the TidApiClient result.
 */
package app.api;

import api.TidApiClient;
import rx.Emitter;
import rx.functions.Action1;

/** Emits the service's answer to an email change, then completes. */
public final class UpdateEmailEmitterAction implements Action1<Emitter<TidApiClient.Result>> {
    public final EmailUpdateAction action;
    public final String email;

    public UpdateEmailEmitterAction(EmailUpdateAction action, String email) {
        this.action = action;
        this.email = email;
    }

    @Override
    public void call(final Emitter<TidApiClient.Result> emitter) {
        action.updateEmail(email, new TidApiClient.Callback() {
            @Override
            public void onResult(TidApiClient.Result result) {
                // Every result is emitted as a value, including a refused change, so this callback
                // never calls onError. Subscribers read the result itself.
                emitter.onNext(result);
                emitter.onCompleted();
            }
        });
    }
}
