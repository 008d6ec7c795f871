/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * the SDK's instance, whose mediation debugger (a screen of the ad networks' states) has no ad
 * networks to show here, so it logs that and opens nothing.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: no ad networks in this build");
    }
}
