package com.syledor.tools.uploadservice;

import android.content.Context;
import android.util.Base64;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import app.media.UploadItem;
import app.media.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Uploads the signed-in account's new avatar to the app's service (/api/user/avatar/upload: the
 * image bytes in base64 as data); the reply's avatar is the url it is served at.
 */
public final class ImageUploadFeature extends UploadFeature {
    public final Context context;
    public final ForumStatus forumStatus;
    public final UploadItem item;

    public ImageUploadFeature(Context context, ForumStatus forumStatus, UploadItem item) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.item = item;
    }

    @Override
    public void upload(InputStream stream, int id) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        } catch (IOException e) {
            listener.onFailed(UploadManager.FailType.FILE_NOT_EXIST, e.toString());
            return;
        }
        listener.onStart();
        HashMap<String, String> params = new HashMap<>();
        params.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/avatar/upload", true, true, true);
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
                result.url = response.data.optString("avatar");
                listener.onSuccess(result);
            }
        });
    }
}
