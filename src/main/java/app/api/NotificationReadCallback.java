package app.api;

import com.melvodex.base.network.action.AjaxHandler;

/** The reply to reporting a notification feed entry read; nothing follows from it. */
public final class NotificationReadCallback extends AjaxHandler.ResponseHandler {
    @Override
    public void onSuccess(Object data) {
    }
}
