package com.melvodex.base.network.engine;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp callback for a JSON reply: the body is read and parsed (JSONObject or JSONArray) and
 * handed to asyncParseData on OkHttp's thread; the result, or the error, reaches onResponse or
 * onError on the main thread. A reply that is not JSON is an error, whatever its HTTP status.
 */
public abstract class AsyncParseCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Turns the parsed JSON into what onResponse gets; runs off the main thread. */
    public abstract Object asyncParseData(Object data);

    public abstract void onResponse(Object data);

    public abstract void onError(Call call, Exception error);

    @Override
    public final void onFailure(Call call, IOException e) {
        MAIN.post(() -> onError(call, e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Object result;
        try (ResponseBody body = response.body()) {
            String text = body == null ? "" : body.string();
            Object json = parseJson(text, response.code());
            result = asyncParseData(json);
        } catch (Exception e) {
            MAIN.post(() -> onError(call, e));
            return;
        }
        Object delivered = result;
        MAIN.post(() -> onResponse(delivered));
    }

    private static Object parseJson(String text, int httpCode) throws IOException {
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) return value;
        } catch (JSONException e) {
            // not JSON: reported below
        }
        throw new IOException("HTTP " + httpCode + ", not a JSON reply: "
                + (text.length() > 200 ? text.substring(0, 200) : text));
    }
}
