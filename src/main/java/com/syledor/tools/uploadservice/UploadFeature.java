package com.syledor.tools.uploadservice;

import java.io.InputStream;

/** Sends one upload's bytes and tells its listener how it went. */
public abstract class UploadFeature {
    public UploadManager.UploadListener listener;

    public abstract void upload(InputStream stream, int id);
}
