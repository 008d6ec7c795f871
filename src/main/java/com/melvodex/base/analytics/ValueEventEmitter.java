/*
 * Logs one event carrying a single string parameter to AppEventsLogger and FirebaseAnalytics, then
 * completes the RxJava emitter. MelvodexTracker.sendEventWithValue creates it only after checking
 * that the key and value are non-null, and subscribes to it on the io scheduler.
 */
package com.melvodex.base.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import config.AppConfig;
import rx.Emitter;
import rx.functions.Action1;

public final class ValueEventEmitter implements Action1 {

    public final MelvodexTracker tracker;
    public final String eventName;
    public final String paramKey;
    public final Object paramValue;

    public ValueEventEmitter(MelvodexTracker tracker, String eventName, String paramKey, Object paramValue) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
    }

    @Override
    public void call(Object emitterRaw) {
        Emitter emitter = (Emitter) emitterRaw;
        MelvodexTracker tracker = this.tracker;
        String eventNameT = this.eventName;

        String normalizedName = MelvodexTracker.normalizeName(tracker, eventNameT);
        Bundle bundle = new Bundle();
        // toString runs outside the try blocks and relies on the null check in sendEventWithValue.
        // For example, an Integer 5 is stored as "5" under paramKey, and the same Bundle goes to
        // both sinks.
        String value = paramValue.toString();
        bundle.putString(paramKey, value);

        try {
            AppEventsLogger facebookLogger = AppEventsLogger.newLogger(null);
            facebookLogger.logEvent(normalizedName, bundle);
        } catch (Exception e) {
        }

        try {
            String firbaseEventName = MelvodexTracker.sanitizeEventName(eventNameT);
            FirebaseAnalytics.getInstance(AppConfig.context.getApplicationContext()).logEvent(firbaseEventName, bundle);
        } catch (Exception e) {
        }

        // Reached even when both sinks throw.
        emitter.onNext("");
        emitter.onCompleted();
    }
}
