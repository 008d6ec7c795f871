package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.ApiResponse;

/** Receives a service reply read as an ApiResponse; null when the request failed or the reply was not one. */
public interface ActionCallback {
    void onResponse(ApiResponse response);
}
