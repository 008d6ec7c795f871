/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, which no registry
 * here serves): a crash-reporting service is not rebuilt; recorded exceptions go to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded", throwable);
    }
}
