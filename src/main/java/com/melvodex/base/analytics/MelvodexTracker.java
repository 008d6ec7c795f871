/*
 * Process-wide analytics entry point. track* methods build event names and parameter maps, log*
 * methods forward them to send* methods, and each send* call drops the event when shouldSkip says
 * so. Otherwise it wraps the event in an emitter class and subscribes to it on the io scheduler,
 * so the call returns at once while logging happens on a background thread. normalizeName and
 * sanitizeEventName give the two sink-specific spellings that the emitters use.
 */
package com.melvodex.base.analytics;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;
import app.session.UserSession;

public final class MelvodexTracker {

    public enum TrackerType {
        ALL
    }

    public static MelvodexTracker _instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot both
     * create one.
     */
    public static synchronized MelvodexTracker getInstance() {
        if (_instance == null) {
            _instance = new MelvodexTracker();
        }
        return _instance;
    }

    /**
     * Gives the AppEventsLogger spelling, where only colons change, to hyphens: "Forum Home:
     * Trending Click" becomes "Forum Home- Trending Click". A null name gives an empty string.
     */
    public static String normalizeName(MelvodexTracker tracker, String name) {
        if (name == null) {
            return "";
        }

        return name.replace(":", "-");
    }

    public static String sanitizeEventName(String eventName) {
        if (eventName == null) {
            return "";
        }

        // Colons, hyphens and whitespace all become underscores
        String normalizedName = eventName.replaceAll(":", "_");
        normalizedName = normalizedName.replaceAll("-", "_");
        // A colon followed by a space yields two underscores: "Feed_Activity View: Card" becomes
        // "Feed_Activity_View__Card".
        normalizedName = normalizedName.replaceAll("\\s+", "_");

        return normalizedName;

    }

    // Events starting with "ob" are skipped while the session id is set
    public static boolean shouldSkip(String eventName) {
        // The prefix test is case-sensitive, and a null name is never skipped.
        if (eventName != null && eventName.startsWith("ob")) {
            return UserSession.getInstance().getUserId() != -1;
        }
        return false;
    }

    /**
     * The three log* methods only delegate to the matching send* method.
     */
    public void logEvent(String eventName){
        TrackerType trackerType = TrackerType.ALL;
        sendEvent(eventName);
    }

    public void logEventWithValue(String eventName, String paramName, Object paramValue){
        TrackerType trackerType = TrackerType.ALL;
        sendEventWithValue(eventName, paramName, paramValue);
    }

    public void logEventWithParams(String eventName, HashMap<String, Object> params){
        TrackerType trackerType = TrackerType.ALL;
        sendEventWithParams(eventName, params);
    }

    public void sendEvent(String eventName ) {
        if (shouldSkip(eventName)) return;

        // Observable.create runs the emitter's call once the subscription starts. subscribeOn
        // moves that to the io scheduler, and the empty subscriber ignores the "" item and the
        // completion.
        Observable
                .create(new BasicEventEmitter(this, eventName), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    public void sendEventWithValue(String eventName, String paramKey, Object paramValue) {
        // A null value or key drops the event silently, before shouldSkip is checked.
        if (paramValue == null) return;
        if (paramKey == null) return;
        if (shouldSkip(eventName)) return;

        Observable.create(new ValueEventEmitter(this, eventName, paramKey, paramValue), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    public void sendEventWithParams(String eventName, HashMap<String, Object> params) {
        if (shouldSkip(eventName)) return;

        // The map is read later on the io thread, so it must be non-null, and callers should not
        // change it after this call.
        Observable
                .create(new MapEventEmitter(this, params, eventName), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    public void trackHomeTrendingClick(String itemType, String position){
        HashMap<String, Object> params = new HashMap<>();
        // A null itemType or position is dropped by MapEventEmitter rather than sent.
        params.put("CardType", itemType);
        params.put("CardPosition", position);
        logEventWithParams("Forum Home: Trending Click", params);
    }

    public void trackComposeAction(String type) {
        logEventWithValue("Compose Action", "Type", type);
    }

    public void trackCardView(String cardType, String position){
        HashMap<String, Object> params = new HashMap<>();
        params.put("CardType", cardType);
        params.put("CardPosition", position);
        logEventWithParams("Feed_Activity View: Card", params);
    }

    /** A tap on a part of a feed card (the VIP banner's buy button: "VIP", "Button"). */
    public void trackFeedCardView(String cardType, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CardType", cardType);
        params.put("Action", action);
        logEventWithParams("Feed Card Click", params);
    }

    public void trackPostAction(String actionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ActionType", actionType);
        logEventWithParams("Discussion_Discussion: Post", params);
    }

    /**
     * The underscore in this name passes through sanitizeEventName unchanged.
     */
    protected  static final String EVENT_START_SESSION = "Start_Session";
    public void trackSessionStart(String channel){
        HashMap<String, Object> params = new HashMap<>();
        params.put("Channel", channel);
        logEventWithParams(EVENT_START_SESSION,params);
    }

    protected  static final String EVENT_VIP_SUBSCRIPTION_START = "VIP Subscription Start";
    public void trackVipSubscriptionStart(String source){
        HashMap<String, Object> params = new HashMap<>();
        params.put("Position", source);
        logEventWithParams(EVENT_VIP_SUBSCRIPTION_START,params);
    }
}
