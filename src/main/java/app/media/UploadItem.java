package app.media;

import android.net.Uri;

/** A file picked to upload: where it is, its type, and the size it goes at (0 original, 1 medium, 2 small). */
public class UploadItem {
    public Uri uri;
    public String mimeType;
    public int priority;
}
