/*
 * Converts an engine reply into ResultData carrying the result flag and the result text, then
 * emits it once and completes.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Emitter;

public final class ResultCallback implements EngineCallback {
    public final Emitter emitter;

    public ResultCallback(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        ActionData.ResultData result = new ActionData.ResultData();
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> response = (HashMap<String, Object>) engineResponse.getResponse();
            ResponseMap responseMap = new ResponseMap(response);
            result.result = responseMap.getBoolean("result");
            result.resultText = responseMap.getString("result_text");
        } catch (Exception e) {
            e.printStackTrace();
        }

        emitter.onNext(result);
        emitter.onCompleted();
    }
}
