/*
 * Adapts a JSON array response to an optional caller callback. The parse step turns the raw
 * JSONArray into the caller's own object, and the response step hands that object on. Errors go to
 * the owning action's shared error handler, marked as a GetArray request. With no callback, the
 * raw array passes through unchanged, and responses and errors are dropped.
 */
package com.melvodex.base.network.action;

import api.JsonArrayCallback;

import com.melvodex.base.network.engine.AsyncParseCallback;

import okhttp3.Call;

import org.json.JSONArray;

public final class ArrayResponseCallback extends AsyncParseCallback {
    public final OkTkAjaxAction action;
    public final AjaxHandler.Callback callback;
    public final String tag;

    public ArrayResponseCallback(OkTkAjaxAction action, JsonArrayCallback callback, String tag) {
        this.action = action;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public Object asyncParseData(Object data) {
        // The data must be a JSONArray; any other type fails this cast with a ClassCastException.
        JSONArray response = (JSONArray) data;
        return callback != null
                ? callback.parse(response)
                : response;
    }

    @Override
    public void onResponse(Object data) {
        if (callback != null) callback.onResponse(data);
    }

    @Override
    public void onError(Call call, Exception error) {
        if (callback != null) {
            OkTkAjaxAction.handleError(action, tag, null, OkTkAjaxAction.Action.GetArray,
                    callback, call, error);
        }
    }
}
