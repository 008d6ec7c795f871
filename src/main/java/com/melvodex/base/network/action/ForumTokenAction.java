package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.base.network.engine.MelvodexEngine;

/**
 * Asks the app's service for a one-time token of the signed-in account for one forum, which the
 * forum's user_bind_ttid method takes to bind its user to the account.
 */
public class ForumTokenAction {
    /** The service's code for an account whose session is no longer valid: sign in again. */
    public static final int CODE_RELOGIN = 401;

    /** The token (isSuccess), or the service's message; isReLogin when the account must sign in again. */
    public interface TokenCallback {
        void onResult(String token, String errorMessage, boolean isSuccess, boolean isReLogin);
    }

    public final Context context;
    /** ASNC: the reply comes on the main thread; SNC: fetchToken waits for it on the calling thread. */
    public final MelvodexEngine.CallMethod callMethod;

    public ForumTokenAction(Context context, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.callMethod = callMethod;
    }

    /** withAccount sends the account's au_id and token, which the service needs to issue a token. */
    public void fetchToken(int forumId, boolean withAccount, TokenCallback callback) {
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/forum_token",
                withAccount, withAccount, true) + "&fid=" + forumId;
        AjaxHandler.ResponseHandler handler = new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                if (response == null) {
                    callback.onResult(null, "", false, false);
                } else if (!response.success || response.data == null) {
                    callback.onResult(null, response.message, false, response.code == CODE_RELOGIN);
                } else {
                    callback.onResult(response.data.optString("token"), response.message, true, false);
                }
            }
        };
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        if (callMethod == MelvodexEngine.CallMethod.SNC) {
            action.getNow(url, handler);
        } else {
            action.get(url, handler);
        }
    }
}
