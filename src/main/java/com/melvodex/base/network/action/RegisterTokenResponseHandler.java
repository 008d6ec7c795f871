package com.melvodex.base.network.action;

import android.preference.PreferenceManager;

import com.melvodex.base.network.engine.ApiResponse;

/**
 * Reads the reply of a push-token registration. A registered token is kept as "old_regId", which
 * the next registration of another token sends as the token it replaces; the listener gets the
 * reply's data (or the whole reply when it has none), or null when the token was not registered.
 */
public final class RegisterTokenResponseHandler extends AjaxHandler.ResponseHandler {
    public final TimeSetListener registrar;
    public final String pushToken;
    public final TimeSetListener.Listener listener;

    public RegisterTokenResponseHandler(TimeSetListener registrar, String pushToken, TimeSetListener.Listener listener) {
        this.registrar = registrar;
        this.pushToken = pushToken;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        ApiResponse response = ApiResponse.parse(data);
        boolean registered = response != null && response.success;
        if (registered && registrar.context != null) {
            PreferenceManager.getDefaultSharedPreferences(registrar.context).edit()
                    .putString("old_regId", pushToken).apply();
        }
        if (listener != null) {
            listener.onTokenRegistered(registered ? (response.data != null ? response.data : data) : null);
        }
    }
}
