package com.melvodex.base.network.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls one method of the forum's API: the method name and its parameters go to the forum's URL as
 * XML-RPC on a worker thread, and the reply comes back to the callback on the main thread as an
 * EngineResponse. A call made off the main thread returns once the callback has heard the reply.
 */
public class MelvodexEngine {
    public enum PluginType { XMLRPC, JSON }

    public enum CallMethod { SNC, ASNC }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /** Guards a forum's cookies, which replies set and requests read on worker threads. */
    public static final Object LOCK = new Object();

    public final EngineCallback callback;
    public final ForumStatus forumStatus;
    public final Context context;
    public final ResponseParser parser;
    /** Seconds to wait for the connection and for the reply; 0 for the defaults (60 s and 90 s). */
    public int connectionTimeOut;
    public int socketTimeOut;

    public MelvodexEngine(EngineCallback callback, ForumStatus forumStatus, Context context, ResponseParser parser) {
        this.callback = callback;
        this.forumStatus = forumStatus;
        this.context = context;
        this.parser = parser;
    }

    /** Positional parameters, in the order the method takes them. */
    public void call(String method, List<?> params) {
        start(new XmlRpcEngineRequest(context, forumStatus, new RequestParams(params), null, method));
    }

    /** Named parameters, sent as one struct; the reply is marked with the plugin type. */
    public void call(String method, Map<String, ?> params, PluginType pluginType) {
        ArrayList<Object> args = new ArrayList<>();
        if (!params.isEmpty()) {
            args.add(params);
        }
        XmlRpcEngineRequest request = new XmlRpcEngineRequest(context, forumStatus, new RequestParams(args), null, method);
        request.pluginType = pluginType;
        start(request);
    }

    private void start(XmlRpcEngineRequest request) {
        request.connTimeout = connectionTimeOut;
        request.readTimeout = socketTimeOut;
        Handler main = new Handler(Looper.getMainLooper());
        CountDownLatch delivered = new CountDownLatch(Looper.myLooper() == Looper.getMainLooper() ? 0 : 1);
        request.setCallback(new EngineRequestBase.ResponseCallback() {
            @Override
            public void onSuccess(EngineResponse response) {
                if (response != null && parser != null) {
                    response.parsedResponse = parser.parseSearchResult(response.getResponse());
                }
                main.post(() -> deliver(response, delivered));
            }

            @Override
            public void onError(Exception e) {
                EngineResponse response = new EngineResponse();
                response.setMethod(request.getMethod());
                response.setErrorMessage(String.valueOf(e.getMessage()));
                main.post(() -> deliver(response, delivered));
            }
        });
        WORKERS.execute(() -> request.execute(CallMethod.ASNC));
        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(EngineResponse response, CountDownLatch delivered) {
        try {
            if (callback != null && !callback.isFinished()) {
                callback.onResponse(response);
            }
        } finally {
            delivered.countDown();
        }
    }
}
