package com.syledor.tools.uploadservice;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineUrls;

import app.media.UploadItem;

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
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/avatar/upload", true, true, true);
        postBase64(context, stream, url, new HashMap<>(), "avatar");
    }
}
