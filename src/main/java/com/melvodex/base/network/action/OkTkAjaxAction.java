package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.AsyncParseCallback;
import com.melvodex.base.network.engine.EngineUrls;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.ErrorLogger;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the app's JSON service: a GET or a form POST whose JSON reply goes to an
 * AjaxHandler callback (see AsyncParseCallback). Service URLs are resolved by EngineUrls first, so
 * the service base URL setting applies to every request.
 */
public class OkTkAjaxAction {
    /** The kinds of request, as error reports name them. */
    public enum Action { Get, Post, GetArray }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final Context context;
    /** Time limit of each whole request in milliseconds; 0 keeps the client's connect and read limits. */
    public long timeout;

    public OkTkAjaxAction(Context context) {
        this.context = context;
    }

    /** GETs url; handler may be null when the reply is not needed. */
    public void get(String url, AjaxHandler.ResponseHandler handler) {
        enqueue(new Request.Builder().url(EngineUrls.resolve(url)).get().build(), Action.Get, null, handler);
    }

    /** POSTs params as a form to url; handler may be null when the reply is not needed. */
    public void post(String url, Map<String, String> params, AjaxHandler.ResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(EngineUrls.resolve(url)).post(form.build()).build();
        enqueue(request, Action.Post, params, handler);
    }

    /** GETs url on the calling thread and hands the reply to handler there. */
    void getNow(String url, AjaxHandler.ResponseHandler handler) {
        Request request = new Request.Builder().url(EngineUrls.resolve(url)).get().build();
        Call call = client().newCall(request);
        Object result;
        try (Response response = call.execute()) {
            String text = response.body() == null ? "" : response.body().string();
            Object json;
            try {
                json = new org.json.JSONTokener(text).nextValue();
            } catch (org.json.JSONException e) {
                json = null;
            }
            if (!(json instanceof org.json.JSONObject) && !(json instanceof org.json.JSONArray)) {
                throw new IOException("HTTP " + response.code() + ", not a JSON reply");
            }
            result = handler == null ? json : handler.parse(json);
        } catch (Exception e) {
            handleError(this, "OkTkAjaxAction", null, Action.Get, handler, call, e);
            return;
        }
        if (handler != null) handler.onResponse(result);
    }

    private void enqueue(Request request, Action type, Map<String, String> params, AjaxHandler.Callback callback) {
        Call call = client().newCall(request);
        call.enqueue(new AsyncParseCallback() {
            @Override
            public Object asyncParseData(Object data) {
                return callback == null ? data : callback.parse(data);
            }

            @Override
            public void onResponse(Object data) {
                if (callback != null) callback.onResponse(data);
            }

            @Override
            public void onError(Call call, Exception error) {
                handleError(OkTkAjaxAction.this, "OkTkAjaxAction", params, type, callback, call, error);
            }
        });
    }

    private OkHttpClient client() {
        if (timeout <= 0) return CLIENT;
        return CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Logs a failed request (its kind, URL and parameters) under tag and passes the error to the
     * callback, if any.
     */
    public static void handleError(OkTkAjaxAction action, String tag, Map<String, String> params, Action type,
                                   AjaxHandler.Callback callback, Call call, Exception error) {
        String url = call == null ? "" : call.request().url().toString();
        ErrorLogger.log(5, tag == null ? "OkTkAjaxAction" : tag,
                type + " " + url + (params == null ? "" : " " + params) + " failed: " + error);
        if (callback != null) callback.onError(error);
    }
}
