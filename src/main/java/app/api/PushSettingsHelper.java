/*
 * Sends push and recommendation settings to the server using the application context.
 * updatePushSetting builds a GET URL from the forum id, user id and setting name and sends it
 * without a response handler. saveRecommendSetting sends its request and also caches the choice in
 * shared preferences.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StringUtils;

import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.base.network.engine.NetworkEngine;

public final class PushSettingsHelper {
    public final Context context;

    public PushSettingsHelper(AppCompatActivity activity) {
        this.context = activity.getApplicationContext();
    }

    public final void updatePushSetting(int id, String uid, String setting) {
        String url = "";
        String ffid = android.support.v4.media.a_2.c(id, "");

        Context context = this.context;
        // The URL is built only when both the context and the forum id text exist; otherwise it
        // stays empty.
        if (context != null && ffid != null) {
            url = EngineUrls.buildUrl(
                    context,
                    "https://api.forum-service.example/api/user/push_settings/update",
                    true,
                    true,
                    true
            );

            String string = "&fid=";
            url = android.support.v4.media.b_2.e(url, string, ffid);

            string = "&uid=";
            url = android.support.v4.media.b_2.e(url, string, uid);

            string = "&";
            String string3 = "=0";
            url = android.support.v4.media.c_2.g(url, string, setting, string3);
        }

        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(context);
        // An empty URL means the inputs were missing, so no request is sent. The null handler
        // means the reply is ignored.
        if (!StringUtils.isEmpty(url)) {
            okTkAjaxAction.get(url, null);
        }
    }

    public final void saveRecommendSetting(int currentSetting, String mId) {
        Context context = this.context;
        String url = NetworkEngine.buildSettingUrl(context, currentSetting, mId);
        NetworkActionHandler.send(context, url, null);

        // Mode 0 is the private mode, so only this app can read the cached value.
        SharedPreferences sp = context.getSharedPreferences("pushsetting_remote_cache", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Only a setting of 1 stores true; 0 or any other value stores false.
        editor.putBoolean("pushsetting_recommend_topic", currentSetting == 1);
        editor.apply();
    }
}
