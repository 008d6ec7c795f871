package com.melvodex.base.network.action;

import android.content.Context;

/** Fire-and-forget service requests: a GET whose reply goes to handler, or nowhere when it is null. */
public final class NetworkActionHandler {
    private NetworkActionHandler() {
    }

    public static void send(Context context, String url, AjaxHandler.ResponseHandler handler) {
        new OkTkAjaxAction(context).get(url, handler);
    }
}
