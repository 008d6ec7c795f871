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

    /** Whether the account's notifications of that type ("NT_PM", "NT_QUOTE", ...) are on (unset: on). */
    public static boolean isNotificationEnabled(Context context, String type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(type, true);
    }

    /** A setting of the app's own, on when it was never set. */
    public static boolean getBooleanSetting(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /** Stores the tab ("tab_notification", ...) that the account's screen opens on next. */
    public static void saveSelectedTab(Context context, String tab) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_tab", tab).apply();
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

    /**
     * Whether the forum's signed-in member (of the app account auid) follows the forum's user
     * userId, as the follow relations kept on the device say.
     */
    public static boolean isFollowed(Context context, String auid, String forumId, String userId) {
        com.melvodex.base.forum.ForumStatus status =
                app.util.AppSession.AppSessionHolder.instance.getForumStatus(Integer.parseInt(forumId));
        if (status == null) return false;
        return com.melvodex.base.cache.dao.TkForumDaoCore.getFollowRelationDao().isForumFollowing(
                status.getId(), status.melvodexForum.getUserIdInt(), Integer.parseInt(userId));
    }
}
