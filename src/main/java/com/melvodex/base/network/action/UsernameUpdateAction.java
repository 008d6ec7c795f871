package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.ApiResponse;

import java.util.Map;

/** Changes the signed-in account's name with the app's service (the username parameter). */
public final class UsernameUpdateAction {
    public interface Callback {
        /** The service's answer, or null when none came. */
        void onResult(ApiResponse response);
    }

    public final ProfileAction action;

    public UsernameUpdateAction(Context context) {
        action = new ProfileAction(context);
    }

    public void execute(Map<String, String> params, Callback callback) {
        action.update(params, callback::onResult);
    }
}
