package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** The storage permission that picking images and saving downloads need. */
public final class PermissionUtils {
    /** The request code the permission result comes back with. */
    public static final int REQ_STORAGE_PERMISSION = 2;

    private PermissionUtils() {
    }

    /**
     * True when storage can be used now. Otherwise asks for it, through the fragment when one is
     * given (its onRequestPermissionsResult hears the answer) or else the activity, and is false.
     */
    public static boolean requestStoragePermission(Activity activity, Fragment fragment) {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else if (Build.VERSION.SDK_INT >= 29) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (fragment != null) {
            fragment.requestPermissions(new String[]{permission}, REQ_STORAGE_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQ_STORAGE_PERMISSION);
        }
        return false;
    }
}
