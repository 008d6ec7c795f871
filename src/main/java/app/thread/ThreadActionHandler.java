package app.thread;

import com.melvodex.base.network.engine.BaseEngineCallback;

/** The thread's actions that answer through the forum engine. */
public final class ThreadActionHandler {
    private ThreadActionHandler() {
    }

    /** Hears a thread action's reply from the engine. */
    public abstract static class ActionCallback extends BaseEngineCallback {
    }
}
