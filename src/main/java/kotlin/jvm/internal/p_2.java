package kotlin.jvm.internal;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's helpers for how it presents itself to forums. */
public final class p_2 {
    private p_2() {
    }

    /** Whether requests tell the forum that they come from the app (the "fromapp" setting). */
    public static boolean h(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fromapp", false);
    }
}
