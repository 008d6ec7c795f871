/*
 * Receives the outcome of a push token registration. Any non-null data marks the service as
 * connected in default preferences and, for a logged-in user, stores the current time under the
 * registration-time key. Null marks the service as disconnected.
 */
package com.melvodex.base.network.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import prefs.CutUtil;
import app.session.UserSession;
import app.util.ErrorLogger;

public final class TokenRegistCallback implements TimeSetListener.Listener {
    public final Context context;

    public TokenRegistCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onTokenRegistered(Object data) {
        // Null is the only failure signal; any non-null object, whatever its content, counts as
        // success.
        if (data != null) {
            //register success
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putBoolean("is_connecte_service", true).apply();

            //record registeration time
            if (UserSession.getInstance().isLoggedIn()) {
                SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(context).edit();
                // PushRegistrar.registerToken reads this same key, so both places must keep the
                // same name.
                CutUtil.putCurrentTime(editor, "latest_regist_token_time_964");
            }

            ErrorLogger.log(2, "push", "registToken callback" + data.toString());
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putBoolean("is_connecte_service", false).apply();
        }
    }
}
