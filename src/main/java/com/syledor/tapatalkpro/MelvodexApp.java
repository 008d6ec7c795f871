package com.syledor.tapatalkpro;

import androidx.annotation.NonNull;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.melvodex.base.network.action.PushRegistrar;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import config.AppConfig;

/** The application: sets up the app's configuration from its resources and keeps its live activities. */
public class MelvodexApp extends Application {
    public static @NonNull MelvodexApp instance;
    /** The application's context. */
    public static Context context;
    /** The app's page in the store, where the rate-us prompt sends the user. */
    public static String rateAppUrl;
    /** The one forum of a one-forum app (AppConfig.isSingleForumApp): its address and its id. */
    public static String forumUrl;
    public static int forumId;

    /** The activities that are alive, the oldest first; their references clear when they are collected. */
    public final List<Reference<Activity>> activityReferences = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        AppConfig.context = this;
        AppConfig config = AppConfig.instance;
        config.appId = getString(R.string.app_id);
        config.byo = Boolean.parseBoolean(System.getProperty("forum.byo",
                String.valueOf(getResources().getBoolean(R.bool.is_byo))));
        config.disabled = getResources().getBoolean(R.bool.push_disabled);
        config.versionCode = versionCode();
        rateAppUrl = "market://details?id=" + getPackageName();
        forumUrl = System.getProperty("forum.url", getString(R.string.forum_url));
        forumId = getResources().getInteger(R.integer.forum_id);
        String serviceUrl = System.getProperty("forum.service.url",
                System.getProperty("forum.url", getString(R.string.service_base_url)));
        EngineUrls.setServiceBaseUrl(serviceUrl.isEmpty() ? null : serviceUrl);
        TKNotificationChannelUtil.Companion.createNotificationChannels(this);
        PushRegistrar.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    private int versionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Adds each created activity to activityReferences and takes it out when it is destroyed. */
    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityReferences.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityReferences.removeIf(reference -> reference.get() == null || reference.get() == activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
