/*
 * Lets callers record events, get session loggers and ask about enablement and sessions.
 */
package app.crashlytics;

import app.report.ReportContext;

public interface DeferredLogger {

  SessionLogger getSessionLogger(String sessionId);

  void recordEvent(String id, String label, long time, ReportContext reportContext);

  boolean isEnabled();

  boolean hasSession(String sessionId);
}
