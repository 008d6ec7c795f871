package config;

import android.content.Context;

/** How this build of the app is set up: its ids, and whether it is one forum's own app. */
public class AppConfig {
    public static final AppConfig instance = new AppConfig();
    /** The same object as instance, under the name GeneralSettingsFragment reads it by. */
    public static final AppConfig INSTANCE = instance;

    /** The application's context, set when the app starts. */
    public static Context context;

    public int versionCode;
    public String appId = "";
    public boolean byo;
    /** Push registration is turned off in this build. */
    public boolean disabled;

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

    /** The same as isByo, under the name PushHandler asks it by. */
    public boolean isSingleForumApp() {
        return byo;
    }

    /** One forum's own app keeps its settings for that forum, so they go with the forum's id. */
    public boolean getAttachForumId() {
        return byo;
    }
}
