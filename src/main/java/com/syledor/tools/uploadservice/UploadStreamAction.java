/*
 * Starts a file upload for each InputStream it receives. It uses the manager's context and forum
 * status and the captured UploadItem, and gives the upload the manager's next id.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;

import app.media.UploadItem;

import java.io.InputStream;

import rx.functions.Action1;

/**
 * 展开InputStream，启动upload.
 */
public final class UploadStreamAction implements Action1 {
    public final UploadManager manager;
    public final UploadItem info;
    public final UploadManager.UploadListener result;

    public UploadStreamAction(UploadManager uploadManager, UploadItem request, UploadManager.UploadListener callback) {
        this.manager = uploadManager;
        this.info = request;
        this.result = callback;
    }

    @Override
    public final void call(Object obj) {
        InputStream stream = (InputStream) obj;
        UploadFeature feature = new FileUploadFeature(this.manager.context, this.manager.forumStatus, this.info);
        Uri uri = this.info.uri;
        // The listener receives the item's uri and the upload id before the upload starts.
        this.result.uri = uri;
        int id = this.result.uploadId = this.manager.nextUploadId;
        feature.listener = this.result;
        feature.upload(stream, id);
        // The id is recorded and the counter advanced only after upload returns. For example,
        // nextUploadId 5 gives this upload id 5, records 5 and leaves 6 for the next one.
        this.manager.uploadIds.add(this.manager.nextUploadId);
        UploadManager uploadManager = this.manager;
        int i = uploadManager.nextUploadId;
        uploadManager.nextUploadId = i + 1;
    }
}
