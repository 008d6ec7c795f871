package com.melvodex.base.network.action;

/** What receives the reply of an OkTkAjaxAction request. */
public final class AjaxHandler {
    private AjaxHandler() {
    }

    /**
     * A receiver of parsed JSON replies: parse runs off the main thread, onResponse and onError on
     * it. Exactly one of onResponse and onError is called per request.
     */
    public interface Callback {
        Object parse(Object data);

        void onResponse(Object data);

        void onError(Exception e);
    }

    /**
     * The usual receiver: onSuccess gets the reply's JSONObject (or JSONArray), or what
     * parseResponse made of it. A request that fails reaches onSuccess with null unless onError is
     * overridden.
     */
    public abstract static class ResponseHandler implements Callback {
        /** Runs off the main thread; the reply as it came by default. */
        public Object parseResponse(Object data) {
            return data;
        }

        public abstract void onSuccess(Object data);

        public void onError(Exception e) {
            onSuccess(null);
        }

        @Override
        public final Object parse(Object data) {
            return parseResponse(data);
        }

        @Override
        public final void onResponse(Object data) {
            onSuccess(data);
        }
    }
}
