package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Files the app saves, shares and uploads: camera shots, cached images and their types. */
public final class FileUtils {
    /** The FileProvider authority the app's manifest declares. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.melvodex.trinitunercomv3forums.fileProvider";

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private FileUtils() {
    }

    /**
     * The MIME type of a file: read from the image data when it is an image (cached images have
     * no extension), else from its extension; null when neither tells.
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outMimeType != null) {
            return options.outMimeType;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /** True when the path ends in an image extension such as .jpg or .png. */
    public static boolean isImageExt(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public static long getFileSize(File file) {
        return file == null ? 0L : file.length();
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Tells the media store of a saved file, so that galleries show it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * The image at the url as a file of the image cache, downloaded first when it is not cached.
     * Blocks, so it runs off the main thread.
     */
    public static File getDownloadFile(Context context, String url) throws IOException {
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            throw new IOException("could not fetch " + url, e);
        }
    }

    /** The image cache's file of the url, or null when the image is not cached. Blocks. */
    public static File getCacheFile(Context context, String url) {
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /** How far a photo must be turned, in degrees clockwise, to stand as it was taken. */
    public static int getRotation(Context context, Uri source) {
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | SecurityException e) {
            return 0;
        }
    }

    /**
     * Opens the camera to take a photo into a new file of the app's pictures folder; the result
     * comes to the activity under requestCode. Returns the file's path.
     */
    public static String openCamera(Activity activity, int requestCode) throws IOException {
        File file = createImageFile(activity);
        activity.startActivityForResult(cameraIntent(activity, file), requestCode);
        return file.getAbsolutePath();
    }

    /** As openCamera(Activity, int), with the result going to the fragment. */
    public static String openCamera(Activity activity, Fragment fragment, int requestCode) throws IOException {
        File file = createImageFile(activity);
        fragment.startActivityForResult(cameraIntent(activity, file), requestCode);
        return file.getAbsolutePath();
    }

    private static File createImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    private static Intent cameraIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
