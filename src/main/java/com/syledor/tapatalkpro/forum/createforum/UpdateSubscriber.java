/*
 * Turns one forum-setting response into a single UpdateCallback call and closes the progress
 * dialog when the stream completes or fails.
 */
package com.syledor.tapatalkpro.forum.createforum;

import com.melvodex.base.network.engine.ApiResponse;

import app.util.ForumRequests;
import app.util.JsonFieldReader;

import org.json.JSONObject;

import rx.Subscriber;

public final class UpdateSubscriber extends Subscriber {
    public final ForumRequests progress;
    public final ForumFieldUpdater.UpdateCallback callback;
    public final ForumFieldUpdater.UpdateRequest request;

    public UpdateSubscriber(ForumRequests progress, ForumFieldUpdater.UpdateCallback callback, ForumFieldUpdater.UpdateRequest request) {
        this.progress = progress;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onCompleted() {
        progress.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        progress.dismiss();
    }

    @Override
    public void onNext(Object object) {
        ApiResponse e = (ApiResponse) object;
        ForumFieldUpdater.UpdateCallback callback = this.callback;
        // A null or unsuccessful response, like an error in onError, never reaches the callback;
        // only the progress dialog is closed.
        if(e == null || !e.success){
            return;
        }

        if(callback != null) {
            JSONObject start = e.data;
            ForumFieldUpdater.UpdateRequest request = this.request;
            // the result of each field is reported under the field's key
            JsonFieldReader reader = new JsonFieldReader(start.optJSONObject(request.key));
            // For key "name", a response holding {"name":{"result":true}} calls back with the text
            // that was sent and true, not with a value echoed by the server. If result is false,
            // the callback receives the server's "error" string with false.
            if (!reader.getBoolean("result")) {
                callback.onUpdated(reader.getString("error"), false);
            } else {
                callback.onUpdated(request.value, true);
            }
        }

    }
}
