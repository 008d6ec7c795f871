/*
 * Stores the target sink, then registers an EventForwardListener on the SDK that forwards events
 * into it; the target is assigned before registration so the listener can read it.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.connector.EventConnector;
import app.events.EventSink;

public final class ListenerRegistrar {

    public final EventConnector.Listener target;

    public ListenerRegistrar(AppMeasurementSdk sdk, EventSink target) {
        this.target = target;
        sdk.registerOnMeasurementEventListener(
                new EventForwardListener(this));
    }
}
