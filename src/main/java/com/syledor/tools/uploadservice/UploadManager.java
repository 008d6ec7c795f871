package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.melvodex.base.forum.ForumStatus;

import app.media.UploadItem;
import app.media.UploadResult;
import app.util.ResponseMap;
import model.UploadRequest;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.UUID;

/** A screen's uploads for a forum: each gets the next id, and its listener reports under the manager's session. */
public class UploadManager {
    public final Context context;
    public final ForumStatus forumStatus;
    public final String session = UUID.randomUUID().toString();
    public int nextUploadId = 5;
    public final LinkedHashSet<Integer> uploadIds = new LinkedHashSet<>();

    public UploadManager(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Why an upload failed. */
    public static final class FailType {
        public static final FailType FILE_NOT_EXIST = new FailType();
        public static final FailType NETWROK_ERROR = new FailType();
        public static final FailType EXCEED_LIMITATION = new FailType();
    }

    public static InputStream openInputStream(UploadItem item, ContentResolver resolver) throws FileNotFoundException {
        return resolver.openInputStream(item.uri);
    }

    /** Hears one upload (its uri and id) of a manager (session). */
    public abstract static class UploadListener {
        public String session;
        public Uri uri;
        public int uploadId;

        public abstract void onStart();

        public abstract void onProgress(float percent);

        public abstract void onFailed(FailType failType, String msg);

        public abstract void onSuccess(UploadResult result);
    }

    /** The row the next attachment or image of the screen takes, from 0. */
    public int nextIndex = 0;

    /** Hears one image sent to the image hosting, as the screen's index-th attachment. */
    public abstract static class ImageUploadListener extends UploadListener {
        public int index;

        public abstract void onReady();

        public abstract void onUploaded(UploadResult result);

        @Override
        public void onStart() {
            onReady();
        }

        @Override
        public void onSuccess(UploadResult result) {
            onUploaded(result);
        }
    }

    /** Hears one file attached to a message (its uri), the screen's index-th attachment. */
    public abstract static class AttachmentUploadListener {
        public Uri uri;
        public int index;

        public abstract void onReady();

        public abstract void onProgress(float progress);

        public abstract void onFailed(FailType failType, String info);

        public abstract void onAttachmentUploaded(String attachmentId, String newUploadKey);
    }

    /** The forum keeps nothing of a broken upload, so none goes on where it stopped. */
    public static boolean supportsResume(UploadRequest request) {
        return false;
    }

    /** Sends the file again from its start. */
    public void resumeUpload(PmUploadTask task, Uri uri, AttachmentUploadListener listener) {
        upload(task, uri, listener);
    }

    /** Sends the file at uri to the forum; the listener hears it start, then its id and the next upload key. */
    public void upload(PmUploadTask task, Uri uri, AttachmentUploadListener listener) {
        listener.uri = uri;
        listener.index = nextIndex++;
        listener.onReady();
        Observable.fromCallable(() -> readAll(context.getContentResolver().openInputStream(uri)))
                .flatMap(task::upload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ResponseMap map = response.response instanceof Map ? new ResponseMap((Map<?, ?>) response.response) : null;
                    if (response.success && map != null && map.getBoolean("result")) {
                        listener.onProgress(1f);
                        listener.onAttachmentUploaded(map.getString("attachment_id"), map.getString("group_id"));
                    } else {
                        listener.onFailed(FailType.NETWROK_ERROR, map != null ? map.getString("result_text") : response.errorMessage);
                    }
                }, e -> listener.onFailed(FailType.FILE_NOT_EXIST, e.toString()));
    }

    /** Sends the image at uri to the image hosting, as the screen's next attachment. */
    public void uploadImage(UploadRequest request, Uri uri, boolean showProgress, ImageUploadListener listener) {
        request.uri = uri;
        listener.session = session;
        listener.index = nextIndex++;
        Observable.create((Emitter<InputStream> emitter) -> {
            try {
                emitter.onNext(openInputStream(request, context.getContentResolver()));
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadStreamAction(this, request, listener),
                        e -> listener.onFailed(FailType.FILE_NOT_EXIST, e.toString()));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
