package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.Map;

/** Stores the account's ads consent (gdpr) with the app's service, among the account's settings. */
public final class GdprSettingAction {
    /** Hears the service's reply: null when there was none or it could not be read. */
    public interface Callback {
        void onResult(ApiResponse response);
    }

    public final Context context;

    public GdprSettingAction(Context context) {
        this.context = context;
    }

    public void updateSettings(Map<String, String> params, final Callback callback) {
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/settings/update", true, true, true);
        new OkTkAjaxAction(context).post(url, params, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                callback.onResult(ApiResponse.parse(data));
            }
        });
    }
}
