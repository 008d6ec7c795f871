/*
 * Parses a successful reply into an ApiResponse and passes it to the holder's listener, or passes
 * null when parsing fails.
 */
package app.api;

import app.callback.ResponseListeners;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class ResponseCallback extends AjaxHandler.ResponseHandler {

    public final CallbackHolder holder;

    public ResponseCallback(CallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object object) {
        ApiResponse response = ApiResponse.parse(object);
        // The listener is cast and called without a null check, so the holder's listener must be
        // set before the reply arrives.
        if (response == null) {
            ((ResponseListeners.CallbackResponseListener) holder.listener).onResponse(null);
            return;
        }

        ((ResponseListeners.CallbackResponseListener) holder.listener).onResponse(response);
    }
}
