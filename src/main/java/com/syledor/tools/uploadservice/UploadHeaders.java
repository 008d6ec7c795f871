package com.syledor.tools.uploadservice;

import android.content.Context;

import app.session.UserSession;

import java.util.HashMap;

/** The headers of an upload to the app's service: the signed-in account (au_id, token). */
public final class UploadHeaders {
    private UploadHeaders() {
    }

    public static HashMap<String, String> createHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("au_id", String.valueOf(UserSession.getInstance().getAuId()));
        headers.put("token", UserSession.getInstance().getToken());
        return headers;
    }
}
