package auth;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

/** The dynamic tokens that the app's service issues for the forum accounts added to it, one per forum id. */
public final class TokenStore {
    private static final String PREFS = "forum_dynamic_tokens";

    private TokenStore() {
    }

    /** Keeps the token for the forum, replacing the one it had. */
    public static void save(int forumId, String token) {
        Context context = AppConfig.context;
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(String.valueOf(forumId), token).apply();
    }
}
