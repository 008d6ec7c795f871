/*
 * Uploads an avatar's bytes to the forum through its upload_avatar call and reports to the
 * inherited listener. The listener hears start once the stream is read, then either 100% and
 * success, or a network failure with the forum's or the engine's message.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import app.media.UploadResult;
import app.pm.PmSyncTask;
import app.util.ResponseMap;
import model.UploadRequest;

/**
 * Sends the signed-in member's new avatar to the forum (upload_avatar: the image's bytes), which
 * serves it as the member's icon from then on.
 */
public final class AvatarUploadFeature extends UploadFeature {
    public final Context context;
    public final ForumStatus forumStatus;
    public final UploadRequest request;

    public AvatarUploadFeature(Context context, ForumStatus forumStatus, UploadRequest request) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.request = request;
    }

    @Override
    public void upload(InputStream stream, int id) {
        byte[] bytes = readAll(stream);
        // readAll has already told the listener that the stream was unreadable, so nothing more is
        // reported.
        if (bytes == null) return;
        listener.onStart();
        // The bytes go as the call's only argument.
        new PmSyncTask(context, forumStatus).call("upload_avatar", Arrays.asList((Object) bytes))
                .subscribe(response -> {
                    // A reply that is not a map counts as a failure and reports the engine's error
                    // message in place of the forum's result_text.
                    ResponseMap map = response.getResponse() instanceof Map
                            ? new ResponseMap((Map<?, ?>) response.getResponse()) : null;
                    if (map != null && map.getBoolean("result")) {
                        listener.onProgress(100f);
                        listener.onSuccess(new UploadResult());
                    } else {
                        listener.onFailed(UploadManager.FailType.NETWROK_ERROR,
                                map != null ? map.getString("result_text") : response.getErrorMessage());
                    }
                }, e -> listener.onFailed(UploadManager.FailType.NETWROK_ERROR, e.getMessage()));
    }
}
