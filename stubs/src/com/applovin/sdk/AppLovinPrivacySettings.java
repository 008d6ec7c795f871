/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * the user's consent, kept as it was last set.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static Boolean userConsent;

    private AppLovinPrivacySettings() {
    }

    public static synchronized void setHasUserConsent(boolean consent, Context context) {
        userConsent = consent;
    }

    public static synchronized boolean hasUserConsent(Context context) {
        return userConsent != null && userConsent;
    }

    public static synchronized boolean isUserConsentSet(Context context) {
        return userConsent != null;
    }
}
