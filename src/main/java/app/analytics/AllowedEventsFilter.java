/*
 * Registers an EventRelay on the measurement SDK at construction and holds the sink and name set
 * that the relay reads; the set starts empty, so no event passes until names are added to it.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.HashSet;

import app.connector.EventConnector;
import app.events.EventSink;

public final class AllowedEventsFilter {

    public final HashSet allowedEvents;
    public final EventConnector.Listener listener;

    public AllowedEventsFilter(AppMeasurementSdk sdk, EventSink listener) {
        this.listener = listener;
        sdk.registerOnMeasurementEventListener(new EventRelay(this));
        allowedEvents = new HashSet();
    }
}
