/*
 * Turns one ProfileAction.update into an Rx source: each subscription posts the params once and
 * emits the ApiResponse it gets back.
 */
package com.melvodex.base.network.action;

import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the service's answer to one profile change (null when none came). */
public final class ProfileUpdateOnSubscribe implements Action1<Emitter<com.melvodex.base.network.engine.ApiResponse>> {
    public final ProfileAction action;
    public final Map<String, String> params;

    public ProfileUpdateOnSubscribe(ProfileAction action, Map<String, String> params) {
        this.action = action;
        this.params = params;
    }

    @Override
    public void call(final Emitter<com.melvodex.base.network.engine.ApiResponse> emitter) {
        action.update(params, response -> {
            // onCompleted follows straight after this onNext, so the stream ends after its one
            // value.
            emitter.onNext(response);
            emitter.onCompleted();
        });
    }
}
