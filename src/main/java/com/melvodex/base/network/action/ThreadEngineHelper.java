package com.melvodex.base.network.action;

import android.content.Context;

import config.AppConfig;

/**
 * One licence check of the one-forum app: the app's config, whose key names the cached licence
 * config, and the application context its request runs in.
 */
public final class ThreadEngineHelper {
    public final AppConfig appConfig = AppConfig.instance;
    public final Context context = AppConfig.context;
}
