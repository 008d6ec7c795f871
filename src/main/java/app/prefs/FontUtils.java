package app.prefs;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

/** The app's time settings. */
public final class FontUtils {

    /** The 24-hour time format the settings' time format screen stores; the system's until it is set. */
    public static boolean isTwentyFourHour(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("prefernece.timeformat", DateFormat.is24HourFormat(context));
    }
}
