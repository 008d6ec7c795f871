package com.melvodex.base.network.engine;

/**
 * Receives the reply of one MelvodexEngine call. A callback that reports itself finished gets no
 * further replies.
 */
public interface EngineCallback {
    void onResponse(EngineResponse engineResponse);

    default boolean isFinished() {
        return false;
    }

    default void setFinished(boolean finished) {
    }
}
