package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;

/** The file path of an image that the user picked, from its URI. */
public final class ImagePathResolver {
    private ImagePathResolver() {
    }

    /** A file: URI's path, or the path that the media store keeps for a content: URI; null when unknown. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The picked file's name, type, size and path. */
    public static UploadFileInfo getFileInfo(Context context, Uri uri) {
        UploadFileInfo info = UploadFileInfo.createDefault();
        info.uri = uri;
        info.fileName = getFileName(context, uri);
        info.mimeType = getMimeType(context, uri);
        info.path = getPath(context, uri);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) info.size = cursor.getLong(0);
        } catch (RuntimeException e) {
            // a file: URI is measured by its file below
        }
        if (info.size == 0 && info.path != null) info.size = new java.io.File(info.path).length();
        return info;
    }

    /** The name the file is shown by, or the last segment of its URI. */
    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // a file: URI has no display name
        }
        return uri.getLastPathSegment();
    }

    /** The type the content resolver gives, else the one of the name's extension. */
    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type != null) return type;
        String name = getFileName(context, uri);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "*/*" : app.util.MimeTypeMapper.getMimeType(name.substring(dot));
    }
}
