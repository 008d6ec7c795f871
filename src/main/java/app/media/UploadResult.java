package app.media;

/** An uploaded file: the address it is served at. */
public class UploadResult {
    public String url;
}
