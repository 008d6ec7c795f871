package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

import java.io.Serializable;

/** A file picked to attach: where it is, its name, type and size in bytes. */
public class UploadFileInfo implements Serializable {
    public transient Uri uri;
    public String fileName = "";
    public String mimeType = "*/*";
    public long size;
    public String path;

    /** A file of any type, with no name or place yet. */
    public static UploadFileInfo createDefault() {
        return new UploadFileInfo();
    }

    public String getPath() {
        return path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
