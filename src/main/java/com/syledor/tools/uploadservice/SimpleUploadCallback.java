package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Forwards upload progress, network errors and responses to the feature;
 * the response body is read as a string.
 */
public final class SimpleUploadCallback extends Callback {
    public final UploadFeature feature;

    public SimpleUploadCallback(UploadFeature feature) {
        this.feature = feature;
    }

    @Override
    public final void inProgress(float f) {
        this.feature.listener.onProgress(f);
    }

    @Override
    public final Object parseNetworkResponse(Response response) throws Exception {
        // The body is consumed here as one string and handed to onResponse.
        return response.body().string();
    }

    @Override
    public final void onError(Call call, Exception exc) {
        // Unlike FeatureUploadCallback, this reports the exception's own message, which can be
        // null.
        this.feature.listener.onFailure(UploadManager.FailType.NETWROK_ERROR, exc.getMessage());
    }

    @Override
    public final void onResponse(Object obj) {
        this.feature.handleResponse(obj);
    }
}
