package font;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

public final class FontUtils {
    private FontUtils() {
    }

    /** The browser the app presents itself as to forums: "0" for its own User-Agent. */
    public static String getAgentOption(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.useragent", "0");
    }

    /** The posts' text size setting: "0" as it is, "1" larger, "-1" smaller. */
    public static String getFontSizeSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.fontsize", "0");
    }

    /** Whether times show as 24-hour: the app's time format setting, else the system's. */
    public static boolean is24HourFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("prefernece.timeformat", DateFormat.is24HourFormat(context));
    }

    /** How long a dismissed tip stays away: a week. */
    public static final long TIP_INTERVAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Stores now under key, as the time a tip was dismissed. */
    public static void saveValue(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /** Whether the tip dismissed at the time stored under key may show again (never dismissed: yes). */
    public static boolean isShowTimeReached(Context context, String key) {
        long dismissed = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
        return System.currentTimeMillis() - dismissed >= TIP_INTERVAL_MILLIS;
    }

    /** Stores the account home's tab ("tab_" + its location_tag) to open it on next time. */
    public static void setCurrentTab(Context context, String tab) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("current_tab", tab).apply();
    }

    /** The account home's tab last stored; the feed at first. */
    public static String getCurrentTab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("current_tab", "tab_feed");
    }
}
