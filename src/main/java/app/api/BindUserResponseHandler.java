package app.api;

import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public final class BindUserResponseHandler extends BaseEngineCallback {

    @Override
    public final void onResponse(EngineResponse result) {
        // A failed response ends the stream with an error that wraps it, and the bound flag on the
        // forum status is left unchanged.
        if (!result.isSuccess()) {
            emitter.onError(new TkRxException(result));
            return;
        }

        action.forumStatus.setTtgBindUser(true);
        emitter.onNext(Boolean.TRUE);
        emitter.onCompleted();
    }

    public final UserBindAction action;
    public final Emitter emitter;

    public BindUserResponseHandler(UserBindAction action, Emitter emitter) {
        super();

        this.action = action;
        this.emitter = emitter;
    }
}
