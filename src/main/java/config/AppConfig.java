package config;

import android.content.Context;

/** How this build of the app is set up: its ids, and whether it is one forum's own app. */
public class AppConfig {
    public static final AppConfig instance = new AppConfig();

    /** The application's context, set when the app starts. */
    public static Context context;

    public int versionCode;
    public String appId = "";
    public boolean byo;

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppId() {
        return appId;
    }

    /** One forum's own ("bring your own") app, which talks to that forum as an agent. */
    public boolean isByo() {
        return byo;
    }
}
