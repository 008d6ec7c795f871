/*
 * Bridges an OkHttp upload callback to an UploadFeature. Progress goes to the feature's listener,
 * and the response body is read as a string; onResponse passes its object to handleResponse. A
 * network error is reported as NETWROK_ERROR together with the feature's own errorMessage, not the
 * exception text.
 */
package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public final class FeatureUploadCallback extends Callback {
    public final UploadFeature feature;

    public FeatureUploadCallback(UploadFeature feature) {
        this.feature = feature;
    }

    @Override
    public final void inProgress(float f) {
        this.feature.listener.onProgress(f);
    }

    @Override
    public final Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public final void onError(Call call, Exception exc) {
        this.feature.listener.onFailure(UploadManager.FailType.NETWROK_ERROR, this.feature.errorMessage);
    }

    @Override
    public final void onResponse(Object obj) {
        this.feature.handleResponse(obj);
    }
}
