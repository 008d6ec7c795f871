/*
 * Parses a successful reply and hands the ApiResponse to the ListenerHolder's listener, or hands
 * it null when the reply cannot be parsed.
 */
package app.api;

import app.callback.ResponseListeners;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class ResultHandler extends AjaxHandler.ResponseHandler {
    public final ListenerHolder holder;

    public ResultHandler(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object object) {
        ListenerHolder holder = this.holder;
        ApiResponse response = ApiResponse.parse(object);
        // The holder's listener must be set, and must be a HolderResponseListener, before the
        // reply arrives, because it is cast and called without a check.
        if (response == null) {
            ((ResponseListeners.HolderResponseListener) holder.listener).onResponse(null);
        } else {
            ((ResponseListeners.HolderResponseListener) holder.listener).onResponse(response);
        }
    }
}
