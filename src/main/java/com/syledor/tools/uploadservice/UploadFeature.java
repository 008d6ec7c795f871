package com.syledor.tools.uploadservice;

import android.content.Context;
import android.util.Base64;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;

import app.media.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Sends one upload's bytes and tells its listener how it went. */
public abstract class UploadFeature {
    public UploadManager.UploadListener listener;

    public abstract void upload(InputStream stream, int id);

    /**
     * Posts the stream's bytes in base64 as data, with params, to url; the reply's resultKey is
     * where the uploaded file is served.
     */
    protected void postBase64(Context context, InputStream stream, String url, HashMap<String, String> params, String resultKey) {
        byte[] bytes = readAll(stream);
        if (bytes == null) return;
        listener.onStart();
        params.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
        new OkTkAjaxAction(context).post(url, params, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                if (response == null || !response.success || response.data == null) {
                    listener.onFailed(UploadManager.FailType.NETWROK_ERROR, response == null ? null : response.message);
                    return;
                }
                listener.onProgress(100f);
                UploadResult result = new UploadResult();
                result.url = response.data.optString(resultKey);
                listener.onSuccess(result);
            }
        });
    }

    /** The stream's bytes, read to its end and closed, or null when it can't be read (the listener is told so). */
    protected byte[] readAll(InputStream stream) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        } catch (IOException e) {
            listener.onFailed(UploadManager.FailType.FILE_NOT_EXIST, e.toString());
            return null;
        }
        return bytes.toByteArray();
    }
}
