/*
 * Parses a raw string result as an ApiResponse and passes the response to the holder's listener,
 * or passes null when parsing fails.
 */
package app.api;

import app.callback.ResponseListeners;

import com.melvodex.base.network.engine.ApiResponse;

public final class StringResultHandler implements StringRequestHelper.StringResultListener {
    public final ListenerHolder holder;

    public StringResultHandler(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(String result) {
        ListenerHolder holder = this.holder;
        ApiResponse response = ApiResponse.parse(result);
        // The holder's listener must already be set and must be a HolderResponseListener, or the
        // cast or the call fails.
        if (response == null) {
            ((ResponseListeners.HolderResponseListener) holder.listener).onResponse(null);
        } else {
            ((ResponseListeners.HolderResponseListener) holder.listener).onResponse(response);
        }
    }
}
