package com.syledor.tools.uploadservice;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.Arrays;

import app.pm.PmSyncTask;
import model.UploadRequest;
import rx.Observable;

/** A file attached to a message: sent to the forum (upload_attach) under the message's upload key. */
public final class PmUploadTask {
    public final Context context;
    public final ForumStatus forumStatus;
    public final UploadRequest request;

    public PmUploadTask(Context context, ForumStatus forumStatus, UploadRequest request) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.request = request;
    }

    /** The forum answers with the attachment's id and the upload key the next file goes under. */
    public Observable<EngineResponse> upload(byte[] data) {
        String key = request.uploadKey == null ? "" : request.uploadKey;
        return new PmSyncTask(context, forumStatus).call("upload_attach",
                Arrays.asList(request.type, key, request.fileName, request.mimeType, data));
    }
}
