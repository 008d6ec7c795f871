package app.util;

import android.content.Context;

import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device's language as a language tag, e.g. "en-US". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toLanguageTag();
    }
}
