package com.melvodex.base.network.action;

import android.content.Context;

/** The application context a push-token registration runs in, and the receiver of its outcome. */
public final class TimeSetListener {
    /** Gets the service's reply data when the token was registered, or null when it was not. */
    public interface Listener {
        void onTokenRegistered(Object data);
    }

    public final Context context;

    public TimeSetListener(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
