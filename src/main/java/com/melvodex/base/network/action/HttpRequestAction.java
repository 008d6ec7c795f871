package com.melvodex.base.network.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A form POST to the app's JSON service (through OkTkAjaxAction) whose reply goes to a ResponseHandler. */
public class HttpRequestAction {
    private final Context context;

    public HttpRequestAction(Context context) {
        this.context = context;
    }

    /** POSTs the string form of each non-null parameter to url. */
    public void request(String url, Map<String, Object> params, ResponseHandler<?> handler) {
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) form.put(entry.getKey(), entry.getValue().toString());
        }
        new OkTkAjaxAction(context).post(url, form, handler);
    }

    /** Receives the JSON reply, or null when the request failed. */
    public abstract static class ResponseHandler<T> extends AjaxHandler.ResponseHandler {
        public abstract void parseJsonAwards(T response);

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object data) {
            parseJsonAwards((T) data);
        }
    }
}
