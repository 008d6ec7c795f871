package model;

import app.media.UploadItem;

/** A file to upload for a forum member, and where it goes: the message (conversationId) with its upload key and type, or the image hosting. */
public class UploadRequest extends UploadItem {
    public String forumId;
    public String userId;
    public String userName;
    public String fileName;
    public String conversationId;
    public String uploadKey;
    public String type;
}
