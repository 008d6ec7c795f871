package app.settings;

import android.content.Context;

import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.NetworkEngine;

/** Sends one of the account's notification settings (name=1 on, 0 off) to the service. */
public final class AccountSettingUpdater {
    public final Context context;

    public AccountSettingUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void updateSetting(int value, String name) {
        NetworkActionHandler.send(context, NetworkEngine.buildSettingUrl(context, value, name), null);
    }
}
