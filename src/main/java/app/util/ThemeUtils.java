package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
