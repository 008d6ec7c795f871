package font;

import android.content.Context;
import android.preference.PreferenceManager;

public final class FontUtils {
    private FontUtils() {
    }

    /** The browser the app presents itself as to forums: "0" for its own User-Agent. */
    public static String getAgentOption(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("agent_option", "0");
    }
}
