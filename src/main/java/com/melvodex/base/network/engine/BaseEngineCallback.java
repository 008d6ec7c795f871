package com.melvodex.base.network.engine;

/**
 * An EngineCallback that keeps its finished flag: once set, MelvodexEngine delivers it no further
 * replies.
 */
public abstract class BaseEngineCallback implements EngineCallback {
    private volatile boolean finished;

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
