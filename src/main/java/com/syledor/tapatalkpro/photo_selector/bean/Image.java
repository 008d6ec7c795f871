package com.syledor.tapatalkpro.photo_selector.bean;

import android.net.Uri;

import java.io.Serializable;

/** A picked image or video: its file path, the path Glide loads, its type and its content URI. */
public class Image implements Serializable, Cloneable {
    public String path;
    public String loadPath;
    public String mimeType = "";
    public String uri;
    private String localUri;
    public String name;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public void setLoadPath(String loadPath) { this.loadPath = loadPath; }

    public void setName(String name) { this.name = name; }

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    /** The image's URI on the device (kept as text, so the image can travel in an Intent). */
    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri == null ? null : localUri.toString();
    }

    @Override
    public Image clone() {
        try {
            return (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
