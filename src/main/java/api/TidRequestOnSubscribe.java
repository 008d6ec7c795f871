/*
 * Adapts TidApiClient's callback to an Rx emitter. Each subscription sends the params to
 * updatePassword and emits the one Result it gets back, then completes.
 */
package api;

import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the service's answer to a password request, then completes. */
public final class TidRequestOnSubscribe implements Action1<Emitter<TidApiClient.Result>> {
    public final TidApiClient api;
    public final Map<String, String> params;

    public TidRequestOnSubscribe(TidApiClient api, Map<String, String> params) {
        this.api = api;
        this.params = params;
    }

    @Override
    public void call(final Emitter<TidApiClient.Result> emitter) {
        api.updatePassword(params, new TidApiClient.Callback() {
            @Override
            public void onResult(TidApiClient.Result result) {
                // A Result whose success is false, such as the one for a network error, is still
                // emitted as a value rather than as an error.
                emitter.onNext(result);
                emitter.onCompleted();
            }
        });
    }
}
