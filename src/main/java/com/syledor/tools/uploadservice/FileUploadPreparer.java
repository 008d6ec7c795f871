/*
 * Turns a content or file Uri into an upload request and a payload, then returns an rx Observable
 * that a PrepareEmitter drives with them. prepare first resolves a title and MIME type by querying
 * the content resolver, or, when it returns no row, by parsing them out of the URI string. The
 * title also fills in the task's file name when that is empty. Next it picks the payload: a
 * compressed image byte array when compressImage is set, otherwise a File or a value loaded
 * through UploadFile, or null when nothing resolves.
 */
package com.syledor.tools.uploadservice;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import app.imaging.ImageDownscaler;
import media.ImagePathResolver;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;

import app.util.MimeTypeMapper;
import model.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashSet;

import rx.Emitter;
import rx.Observable;

/**
 * 要上传的文件，判断文件类型.
 */
public final class FileUploadPreparer {
    /**
     * Settings read by prepare. maxSize is read only when compressImage is true, as the limit
     * passed to ImageDownscaler.loadImage.
     */
    public static final class PrepareOptions {
        public int maxSize = Integer.MAX_VALUE;
        public boolean compressImage = false;
        public ForumStatus forumStatus = null;
    }

    /**
     * Element type of the Observable that prepare returns; a fresh state has both flags false and
     * an empty url and errorMessage.
     */
    public static final class PrepareState {
        public boolean isStarted = false;
        public boolean isFinished = false;
        public String url = "";
        public String errorMessage = "";
    }

    public static final class FileMetadata {
        public final String title;
        public final String mimeType;

        public FileMetadata(Uri uri, String title, String mimeType) {
            if (uri == null) {
                Uri.parse("");
            }

            // A null title or MIME type becomes an empty string, so readers of these fields never
            // see null.
            this.title = title == null ? "" : title;
            this.mimeType = mimeType == null ? "" : mimeType;
        }
    }

    public final PrepareOptions options;
    public final Context context;
    public final LinkedHashSet<Integer> uploadIds;
    public int counter;

    public FileUploadPreparer(Activity forumActivity, PrepareOptions prepareOptions) {
        this.context = forumActivity;
        this.options = prepareOptions;
        uploadIds = new LinkedHashSet<>();
        counter = 0;
    }

    public final Observable<PrepareState> prepare(UploadTask uploadTask, Uri uri) {
        final UploadRequest uploadRequest = new UploadRequest();
        // The order of these columns matters: indexes 0 to 3 below read the MIME type, title, size
        // and display name in exactly this order.
        final String[] projection = {"mime_type", "title", "_size",
                OpenableColumns.DISPLAY_NAME};
        FileMetadata metadata;
        if (uri != null) {
            Cursor query = null;
            try {
                query = this.context.getContentResolver().query(uri, projection, null, null, null);
                String title;
                String mimeType;
                // Both a null cursor and an empty one, where moveToFirst returns false, fall back
                // to parsing the URI string.
                if (query != null && query.moveToFirst()) {
                    mimeType = query.getString(0);
                    title = query.getString(1);
                    query.getInt(2);
                    // When the title column is empty, the display name at index 3 is used instead.
                    if (StringUtils.isEmpty(title)) {
                        title = query.getString(3);
                    }
                } else {
                    // No row from the resolver: take name and MIME type from the URI itself
                    String string = "";
                    String mime = "";
                    FileInputStream fis = null;
                    try {
                        string = uri.toString();
                        mime = string.contains(".") ? MimeTypeMapper.getMimeType(string.split("\\.")[string.split("\\.").length - 1]) : "";
                        File file;
                        String root_path = Environment.getExternalStorageDirectory() + "/";
                        // If the URI string contains the external storage root, the part after the
                        // root is kept and reopened under it; otherwise the whole URI string is
                        // taken as a file path.
                        if (string.contains(root_path)) {
                            string = string.split(root_path)[1];
                            file = new File(root_path + string);
                        } else {
                            file = new File(uri.toString());
                        }

                        // Keeps only the last path segment as the title, for example
                        // Pictures/a.jpg becomes a.jpg.
                        if (string.contains("/")) {
                            string = string.split("\\/")[string.split("\\/").length - 1];
                        }

                        // The file is opened only to probe it. Any failure is printed and ignored,
                        // and the title and MIME type keep whatever was computed before the
                        // failure.
                        fis = new FileInputStream(file);
                        fis.available();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    title = string;
                    mimeType = mime;
                }
                metadata = new FileMetadata(uri, title, mimeType);
            } catch (Exception e) {
                metadata = new FileMetadata(null, "", "");
            } finally {
                // Closes the cursor on every path, including after an exception.
                if (query != null && !query.isClosed()) {
                    query.close();
                }
            }
        } else {
            metadata = new FileMetadata(null, "", "");
        }
        uploadRequest.mimeType = metadata.mimeType;
        String title = uploadRequest.fileName = metadata.title;
        // A file name already set on the task wins; only an empty one is replaced by the resolved
        // title.
        if (StringUtils.isEmpty(uploadTask.fileName)) {
            uploadTask.fileName = title;
        }

        Object file;
        // Compression takes priority over scheme handling, and the byte array from the
        // downscaler's stream becomes the payload.
        if (this.options.compressImage) {
            final ImageDownscaler imageDownscaler = new ImageDownscaler(context, uri);
            imageDownscaler.loadImage(this.options.maxSize);
            file = imageDownscaler.compressedStream.toByteArray();
        } else if (uri == null) {
            file = null;
        } else {
            // The scheme decides the payload. No scheme or file uses the URI path directly.
            // Content tries a filesystem path first and otherwise loads through UploadFile. Any
            // other scheme yields null.
            final String scheme = uri.getScheme();
            if (scheme == null) {
                file = new File(uri.getPath());
            } else if ("content".equals(scheme)) {
                String path = ImagePathResolver.getPath(this.context, uri);
                if (path != null) {
                    file = new File(path);
                } else {
                    UploadFile tempFile = new UploadFile(uri);
                    try {
                        // A load failure leaves the payload null rather than aborting prepare.
                        file = tempFile.source.load(this.context);
                    } catch (Exception e) {
                        file = null;
                    }
                }
            } else if ("file".equals(scheme)) {
                file = new File(uri.getPath());
            } else {
                file = null;
            }
        }
        // The emitter receives this preparer, the uri, the request, the payload and the task, and
        // the Observable buffers items under backpressure.
        return Observable.create(new PrepareEmitter(this, uri, uploadRequest, file, uploadTask), Emitter.BackpressureMode.BUFFER);
    }
}
