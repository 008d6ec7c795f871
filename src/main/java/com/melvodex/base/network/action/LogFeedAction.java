package com.melvodex.base.network.action;

import android.content.Context;

/** Tells the app's service that the user opened a feed item (its log_feed path). */
public class LogFeedAction {
    /** Sends the log request; the reply goes to app.feed.NoOpActionCallback, which drops it. */
    public final OkTkAjaxAction client;

    public LogFeedAction(Context context) {
        client = new OkTkAjaxAction(context);
    }
}
