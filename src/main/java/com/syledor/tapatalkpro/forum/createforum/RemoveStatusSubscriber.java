/*
 * Handles the answer to a forum-removal request. It closes the progress dialog when the stream
 * completes or fails. For a successful response it reads the "remove" object and tells the
 * ManageGroupCallback whether the removal is pending.
 */
package com.syledor.tapatalkpro.forum.createforum;

import com.melvodex.base.network.engine.ApiResponse;

import app.util.ForumRequests;
import app.util.JsonFieldReader;

import org.json.JSONObject;

import rx.Subscriber;

public final class RemoveStatusSubscriber extends Subscriber {
    public final ForumFieldUpdater.StatusCallback callback;
    public final ForumRequests progress;

    public RemoveStatusSubscriber(ForumRequests progress, ManageGroupCallback callback) {

        this.progress = progress;
        this.callback = callback;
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
        ApiResponse response = (ApiResponse) object;
        ForumFieldUpdater.StatusCallback callback = this.callback;
        // A null or unsuccessful response is ignored here, and onCompleted or onError still closes
        // the progress dialog.
        if(response == null || !response.success){
            return;
        }

        // When result is true, a "pending" status reports true and any other status reports false.
        // The field is typed StatusCallback but is cast back to ManageGroupCallback, the only type
        // the constructor accepts.
        if(callback!=null) {
            JSONObject start = response.data;
            JsonFieldReader fieldReader = new JsonFieldReader(start.optJSONObject("remove"));
            if (!fieldReader.getBoolean("result")) {
                fieldReader.getString("error");
            } else if ("pending".equals(fieldReader.getString("status"))) {
                    ((ManageGroupCallback) callback).onStatusChanged(true);
            } else {
                ((ManageGroupCallback) callback).onStatusChanged(false);
            }
        }

    }
}
