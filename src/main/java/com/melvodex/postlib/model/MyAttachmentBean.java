/*
 * A serialisable holder of a picked file's original name, MIME type and size. It does no checks,
 * and the fields stay null or zero until they are set.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** A file the user attached to a post being written. */
public class MyAttachmentBean implements Serializable {
    private String originalName;
    private String mime;
    private long fileSize;

    public String getOriginalName() { return originalName; }
    public void setOriginalName(String originalName) { this.originalName = originalName; }
    public String getMime() { return mime; }
    public void setMime(String mime) { this.mime = mime; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
}
