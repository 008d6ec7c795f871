/*
 * Stands in for a logger that may not exist yet. It forwards queries to whatever DeferredLogger
 * sits in delegateRef and answers with NO_OP or false while that reference is null. recordEvent
 * does not read delegateRef: it wraps each event and adds it to the DeferredEventBus. The
 * constructor also registers a CallbackDispatcher for this object on the same bus.
 */
package app.crashlytics;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.CallbackDispatcher;
import app.deferred.DeferredProvider;
import app.eventbus.DeferredEventBus;
import app.events.CrashlyticsLogEvent;
import app.report.ReportContext;

public final class DeferredCrashlyticsLogger implements DeferredLogger {

  /**
   * One shared empty SessionLogger, returned for every session while no delegate is set.
   */
  public static final NoOpLogger NO_OP = new NoOpLogger();

  public final DeferredProvider<DeferredLogger> deferredProvider;

  /**
   * Starts null, and the calls below read it without locking.
   */
  public final AtomicReference<DeferredLogger> delegateRef = new AtomicReference<>(null);

  /**
   * The provider must be a DeferredEventBus, because the constructor and recordEvent cast it and a
   * ClassCastException follows otherwise.
   */
  public DeferredCrashlyticsLogger(DeferredProvider<DeferredLogger> deferredProvider) {
    this.deferredProvider = deferredProvider;
    ((DeferredEventBus) deferredProvider).addHandler(new CallbackDispatcher(this, 2));
  }

  @Override
  public void recordEvent(String id, String label, long time, ReportContext reportContext) {
    Log.isLoggable("FirebaseCrashlytics", 2);
    CrashlyticsLogEvent cardEvent =
        new CrashlyticsLogEvent(id, label, time, reportContext);
    ((DeferredEventBus) deferredProvider).addHandler(cardEvent);
  }

  @Override
  public SessionLogger getSessionLogger(String sessionId) {
    // The value is read once into a local, so the null check and the call use the same delegate
    // even if another thread replaces it in between.
    DeferredLogger delegate = delegateRef.get();
    if (delegate == null) return NO_OP;
    return delegate.getSessionLogger(sessionId);
  }

  @Override
  public boolean isEnabled() {
    DeferredLogger delegate = delegateRef.get();
    return delegate != null && delegate.isEnabled();
  }

  @Override
  public boolean hasSession(String sessionId) {
    DeferredLogger delegate = delegateRef.get();
    return delegate != null && delegate.hasSession(sessionId);
  }

  public static final class NoOpLogger implements SessionLogger {
  }
}
