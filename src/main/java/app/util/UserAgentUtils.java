package app.util;

import android.content.Context;
import android.webkit.WebSettings;

public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** The device browser's User-Agent, as a forum that only talks to browsers expects. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
