/*
 * On an engine response, removes the target item's id from the shared session's forum collection
 * and marks the item as left. It then emits true once and completes the emitter.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.AppSession;

import rx.Emitter;

public final class DataLeaveCallback implements EngineCallback {
    public final FollowRemoveCallback owner;
    public final Emitter emitter;

    public DataLeaveCallback(FollowRemoveCallback owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {

        AppSession appSession1 = AppSession.AppSessionHolder.instance;
        int id = owner.target.item.getId();
        appSession1.forums.remove(id);
        owner.target.item.setDataLeaved();

        // The emission does not depend on the response content; calling onCompleted right after
        // onNext ends the stream with exactly one value.
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
