package account;

import android.content.Context;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.HashMap;

/** Asks the app's service whether an email has an account, and a free name when the wished one is taken. */
public final class EmailChecker {

    public interface ResultCallback {
        /** exists: null when the service could not be asked; suggest: suggestUsername is a free name to use. */
        void onResult(Boolean exists, boolean suggest, String result, String suggestUsername);
    }

    public final Context context;

    public EmailChecker(Context context) {
        this.context = context;
    }

    public void checkEmail(String email, String username, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("username", username == null ? "" : username);
        new OkTkAjaxAction(context).post(EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/email/check",
                false, false, true), params, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                if (response == null || !response.success || response.data == null) {
                    callback.onResult(null, false, response == null ? "" : response.message, "");
                    return;
                }
                String suggestion = response.data.optString("suggest_username");
                callback.onResult(response.data.optBoolean("exists"), !suggestion.isEmpty(), response.message, suggestion);
            }
        });
    }
}
