package app.api;

import android.content.Context;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;

/**
 * The app account's groups (forums the service hosts): creating one and changing its settings.
 * Each call gives the service's reply (null when it is not JSON) or the network error.
 */
public final class ForumSettingsApi {
    public final Context context;

    public ForumSettingsApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets one setting (name, description, color, welcome_message) of the group forumId. */
    public Observable<ApiResponse> updateSetting(String forumId, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", forumId);
        params.put(key, value);
        return post("https://api.forumhost.example/api/forum/update", params);
    }

    /** A new group of the account: name, color, only_members, need_approval, and its images in base64. */
    public Observable<ApiResponse> createForum(HashMap<String, String> params) {
        return post("https://api.forumhost.example/api/forum/create", params);
    }

    private Observable<ApiResponse> post(String url, HashMap<String, String> params) {
        return Observable.create(emitter -> new OkTkAjaxAction(context).post(
                EngineUrls.buildUrl(context, url, true, true, false), params, new AjaxHandler.ResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        emitter.onNext(ApiResponse.parse(data));
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.onError(e);
                    }
                }), Emitter.BackpressureMode.BUFFER);
    }
}
