package api;

import android.content.Context;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;

import java.util.Map;

/** The Melvodex ID's account requests (password, email) to the app's service. */
public final class TidApiClient {
    /** The service's answer: success, its code and its message (a network error's when none came). */
    public static final class Result {
        public boolean success;
        public int code;
        public String message = "";
    }

    public interface Callback {
        void onResult(Result result);
    }

    public final Context context;

    public TidApiClient(Context context) {
        this.context = context;
    }

    /** Sets a new password: after old_password, or (forgotten) for the account's email and oauth login. */
    public void updatePassword(Map<String, String> params, Callback callback) {
        post("https://apis.forumapp.example/api/user/password/update", params, callback);
    }

    public void post(String url, Map<String, String> params, final Callback callback) {
        new OkTkAjaxAction(context).post(EngineUrls.buildUrl(context, url, true, true, true), params,
                new AjaxHandler.ResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        ApiResponse response = ApiResponse.parse(data);
                        Result result = new Result();
                        if (response == null) {
                            result.message = context.getString(R.string.network_error);
                        } else {
                            result.success = response.success;
                            result.code = response.code;
                            result.message = response.message;
                        }
                        callback.onResult(result);
                    }
                });
    }
}
