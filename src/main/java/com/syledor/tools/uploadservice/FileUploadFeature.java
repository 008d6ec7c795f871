package com.syledor.tools.uploadservice;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import app.media.UploadItem;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Uploads a file to the app's image hosting for the forum (/api/image/upload: fid, type and the
 * bytes in base64 as data); the reply's url is where the file is served.
 */
public final class FileUploadFeature extends UploadFeature {
    public final Context context;
    public final ForumStatus forumStatus;
    public final UploadItem item;

    public FileUploadFeature(Context context, ForumStatus forumStatus, UploadItem item) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.item = item;
    }

    @Override
    public void upload(InputStream stream, int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", String.valueOf(forumStatus.getId()));
        params.put("type", item.mimeType);
        postBase64(context, stream, "https://api.example/api/image/upload", params, "url");
    }
}
