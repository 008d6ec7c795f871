package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.melvodex.base.forum.ForumStatus;

import app.media.UploadItem;
import app.media.UploadResult;

import java.io.FileNotFoundException;
import java.io.InputStream;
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
}
