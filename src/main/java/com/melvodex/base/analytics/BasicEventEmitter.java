/*
 * Logs one event with no parameters to AppEventsLogger and FirebaseAnalytics, then completes the
 * RxJava emitter it receives. MelvodexTracker.sendEvent passes it to Observable.create, so call
 * runs once per subscription on the io scheduler.
 */
package com.melvodex.base.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import config.AppConfig;
import rx.Emitter;
import rx.functions.Action1;

public final class BasicEventEmitter implements Action1 {

    public final MelvodexTracker tracker;
    public final String eventName;

    public BasicEventEmitter(MelvodexTracker tracker, String eventName) {
        this.tracker = tracker;
        this.eventName = eventName;
    }

    @Override
    public void call(Object objectRaw) {
        Emitter emitter = (Emitter) objectRaw;
        MelvodexTracker tracker = this.tracker;
        String eventNameT = this.eventName;

        // The AppEventsLogger name keeps spaces and only turns colons into hyphens, while the
        // FirebaseAnalytics name below uses underscores.
        String normalizedName = MelvodexTracker.normalizeName(tracker, eventNameT);
        try {
            AppEventsLogger facebookLogger = AppEventsLogger.newLogger(null);
            facebookLogger.logEvent(normalizedName);
        } catch (Exception e) {
        }

        try {
            String firbaseEventName = MelvodexTracker.sanitizeEventName(eventNameT);
            Bundle firebaseBundle = null;
            FirebaseAnalytics.getInstance(AppConfig.context.getApplicationContext()).logEvent(firbaseEventName, firebaseBundle);
        } catch (Exception e) {
        }

        // Each sink swallows its own exceptions, so a failed log still reaches onNext and
        // onCompleted and the stream ends.
        emitter.onNext("");
        emitter.onCompleted();
    }
}
