package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/** The user's display settings (light or dark look, images, avatars, download folder) and the app's version. */
public final class ThemeUtils {
    /** The download folder's default, relative to external storage as DownloadManager takes it. */
    public static final String DEFAULT_DOWNLOAD_PATH = Environment.DIRECTORY_DOWNLOADS;

    /**
     * The cached "use dark mode" choice ("prefernece.colorstyle_select"); null until first read.
     * The settings screen sets it directly when the choice changes.
     */
    public static Boolean colorStyleSelected;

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

    /**
     * True when the app shows its light look: following the system theme (the default from
     * Android 10 on) that is a system not in night mode, otherwise dark mode not chosen.
     */
    /** Whether lists show times compactly, relative to now ("5m"): the relative-time setting. */
    public static boolean isCompact(Context context) {
        return DateConverter.isRelativeTimeEnabled(context);
    }

    public static boolean isLightTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (Build.VERSION.SDK_INT >= 29 && prefs.getBoolean("prefernece.follow_system_theme", true)) {
            int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightMode != Configuration.UI_MODE_NIGHT_YES;
        }
        Boolean darkStyle = colorStyleSelected;
        if (darkStyle == null) {
            darkStyle = prefs.getBoolean("prefernece.colorstyle_select", false);
            colorStyleSelected = darkStyle;
        }
        return !darkStyle;
    }

    /** "Show photos in forum view", on unless turned off. */
    public static boolean isImageEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("editshowphotopreview", true);
    }

    /** "Show user avatar on card", on unless turned off. */
    public static boolean isAvatarEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("editshowavatar", true);
    }

    /** The absolute download folder: the chosen "prefernece.download" path under external storage. */
    public static String getDownloadDir(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("prefernece.download", DEFAULT_DOWNLOAD_PATH);
        return new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath();
    }

    /** True when the device has a network connection that reaches the internet. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
