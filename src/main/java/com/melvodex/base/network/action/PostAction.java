package com.melvodex.base.network.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A POST to the app's service whose reply nobody waits for. */
public final class PostAction {
    private PostAction() {
    }

    /** POSTs the parameters (each as its text; null values left out) as a form to url. */
    public static void post(Context context, String url, Map<String, Object> params) {
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) form.put(entry.getKey(), entry.getValue().toString());
        }
        new OkTkAjaxAction(context).post(url, form, null);
    }
}
