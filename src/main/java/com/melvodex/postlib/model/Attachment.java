/*
 * A plain serialisable holder whose accessors keep the forum's field names, underscores included.
 * isImage is its one derived check, and every other member only stores or returns a field.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** A file attached to a post, as the forum lists it. */
public class Attachment implements Serializable {
    private String fileName;
    private String url;
    private String thumbnail_url;
    // "image", "pdf", "doc", "txt", "xml", "zip", "dropbox", ...
    private String content_type;
    /**
     * Stored exactly as given, with no conversion.
     */
    private long filesize;
    /**
     * Flags set from the forum's reply; this class only stores them and never checks them.
     */
    private boolean canViewFullImage;
    private boolean canViewThumbnail;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnail_url() { return thumbnail_url; }
    public void setThumbnail_url(String thumbnail_url) { this.thumbnail_url = thumbnail_url; }
    public String getContent_type() { return content_type; }
    public void setContent_type(String content_type) { this.content_type = content_type; }
    public long getFilesize() { return filesize; }
    public void setFilesize(long filesize) { this.filesize = filesize; }
    public boolean isCanViewFullImage() { return canViewFullImage; }
    public void setCanViewFullImage(boolean canViewFullImage) { this.canViewFullImage = canViewFullImage; }
    public boolean isCanViewThumbnail() { return canViewThumbnail; }
    public void setCanViewThumbnail(boolean canViewThumbnail) { this.canViewThumbnail = canViewThumbnail; }

    /**
     * Case-sensitive and null-safe: only the exact string "image" counts, so "Image" or a null
     * type gives false.
     */
    public boolean isImage() {
        return "image".equals(content_type);
    }
}
