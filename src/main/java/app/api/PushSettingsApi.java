package app.api;

import android.content.Context;

import app.settings.PushSettingsFragment;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;

/**
 * Sends one push setting of the forum whose settings page is open (PushSettingsFragment.forumId)
 * to the service; the reply is not read.
 */
public final class PushSettingsApi {
    public final Context context;

    public PushSettingsApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Switches the push type of the forum user on (1) or off (0). */
    public final void sendPushSetting(int value, String userId, String pushType) {
        String url = EngineUrls.buildUrl(context,
                "https://api.forum-service.example/api/user/push_settings/update", true, true, true)
                + "&fid=" + PushSettingsFragment.forumId + "&uid=" + userId + "&" + pushType + "=" + value;
        new OkTkAjaxAction(context).get(url, null);
    }
}
