/*
 * Posts a profile change as a form to the app's service and hands the reply, read by
 * ApiResponse.parse, to the caller's Callback through an OkTkAjaxAction handler.
 */
package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.Map;

/** Changes the signed-in account's profile with the app's service (/api/user/profile/update). */
public final class ProfileAction {
    public interface Callback {
        /** The service's answer, or null when none came. */
        void onResult(ApiResponse response);
    }

    public final Context context;

    public ProfileAction(Context context) {
        this.context = context;
    }

    /**
     * Form entries with a null key or value are dropped, and ApiResponse.parse gives null for a
     * reply that is not a JSON object, such as an array.
     */
    public void update(Map<String, String> params, final Callback callback) {
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/profile/update", true, true, true);
        new OkTkAjaxAction(context).post(url, params, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                callback.onResult(ApiResponse.parse(data));
            }
        });
    }
}
