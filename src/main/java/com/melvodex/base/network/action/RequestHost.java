package com.melvodex.base.network.action;

import android.content.Context;

import com.melvodex.base.network.engine.ApiResponse;

/** The context a service request runs for, and the start of requests whose reply is read as an ApiResponse. */
public class RequestHost {
    /** Marks the receivers of a forum-info reply; ForumInfoCallback hands them the forum it read. */
    public interface ForumResultListener {
    }

    public final Context context;

    public RequestHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** GETs url; the reply, read as an ApiResponse (null on failure), goes to callback on the main thread. */
    public static void start(Context context, String url, ActionCallback callback) {
        new OkTkAjaxAction(context).get(url, new AjaxHandler.ResponseHandler() {
            @Override
            public Object parseResponse(Object data) {
                return ApiResponse.parse(data);
            }

            @Override
            public void onSuccess(Object data) {
                if (callback != null) callback.onResponse((ApiResponse) data);
            }
        });
    }
}
