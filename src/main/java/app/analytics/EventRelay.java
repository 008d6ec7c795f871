/*
 * Forwards measurement events to the owning AllowedEventsFilter's sink with code 2, but only for
 * names present in the filter's allowedEvents set. The name sent is the result of zziu.zza on the
 * event name, or the raw name when that returns null.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zziu;
import com.google.common.collect.ImmutableSet;

import app.events.EventSink;

public final class EventRelay
implements AppMeasurementSdk.OnEventListener {

    public final AllowedEventsFilter filter;

    public EventRelay(AllowedEventsFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onEvent(String appId, String eventName, Bundle params,
            long timestamp) {
        AllowedEventsFilter f = filter;
        if (!f.allowedEvents.contains(eventName)) {
            return;
        }
        Bundle event = new Bundle();
        ImmutableSet<String> names = EventNames.ALLOWED;
        String mapped = zziu.zza(eventName);
        // A null lookup result falls back to the raw name, so an unmapped name is sent unchanged
        // under "events".
        if (mapped == null) {
            mapped = eventName;
        }
        event.putString("events", mapped);
        ((EventSink) f.listener).send(2, event);
    }
}
