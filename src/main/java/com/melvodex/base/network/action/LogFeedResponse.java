package com.melvodex.base.network.action;

/** The reply to a feed log request: nothing in it is used. */
public class LogFeedResponse extends AjaxHandler.ResponseHandler {
    @Override
    public void onSuccess(Object data) {
    }
}
