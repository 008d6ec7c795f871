/*
 * Logs one event with a map of parameters to AppEventsLogger and FirebaseAnalytics, then completes
 * the RxJava emitter. MelvodexTracker.sendEventWithParams creates it and subscribes to it on the
 * io scheduler. The map's entries are copied into one Bundle that both sinks share.
 */
package com.melvodex.base.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Set;

import config.AppConfig;
import rx.Emitter;
import rx.functions.Action1;

public final class MapEventEmitter implements Action1 {

    public final MelvodexTracker tracker;
    public final HashMap params;
    public final String eventName;

    public MapEventEmitter(MelvodexTracker tracker, HashMap params, String eventName) {
        this.tracker = tracker;
        this.params = params;
        this.eventName = eventName;
    }

    @Override
    public void call(Object emitterRaw) {
        Emitter emitter = (Emitter) emitterRaw;
        HashMap<String, String> facebookMap = new HashMap<String, String>();
        Bundle bundle = new Bundle();

        // params must not be null, since keySet is read outside any try. Entries with a null value
        // are left out of both sinks, and other values are stored as their toString text, so a
        // position of 3 becomes "3".
        Set<String> keys = this.params.keySet();

        for (Object key : keys) {
            if (params.get(key) != null) {
                facebookMap.put(key.toString(), params.get(key).toString());
                bundle.putString(key.toString(), params.get(key).toString());
            }
        }

        MelvodexTracker tracker = this.tracker;
        String eventNameT = this.eventName;


        String normalizedName = MelvodexTracker.normalizeName(tracker, eventNameT);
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

        // Exceptions from either sink are swallowed, so these calls are reached even when logging
        // fails.
        emitter.onNext("");
        emitter.onCompleted();
    }
}
