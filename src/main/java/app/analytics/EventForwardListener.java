/*
 * Receives measurement events from the SDK listener that ListenerRegistrar registers and forwards
 * each one to the registrar's target sink as a bundle with code 3. Events with no app id, or whose
 * name is in EventNames.ALLOWED, are dropped.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.common.collect.ImmutableSet;

import app.events.EventSink;

public final class EventForwardListener
implements AppMeasurementSdk.OnEventListener {

    public final ListenerRegistrar owner;

    public EventForwardListener(ListenerRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String appId, String eventName, Bundle params,
            long timestamp) {
        // A null app id ends handling before the name lookup.
        if (appId == null) {
            return;
        }
        ImmutableSet<String> filtered = EventNames.ALLOWED;
        if (filtered.contains(eventName)) {
            return;
        }
        // The forwarded bundle keeps the name, timestamp and original params bundle under fixed
        // keys; the target must be an EventSink or the cast throws.
        Bundle event = new Bundle();
        event.putString("name", eventName);
        event.putLong("timestampInMillis", timestamp);
        event.putBundle("params", params);
        ((EventSink) owner.target).send(3, event);
    }
}
