package com.melvodex.base.config;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.util.AppSession;
import app.util.ResponseMap;

/** A forum's configuration as the service gives it (get_config's keys, in JSON). */
public final class ForumConfig {
    private ForumConfig() {
    }

    /** Takes the configuration into the status that the session holds for the forum, if it holds one. */
    public static void parse(Context context, int forumId, JSONObject config) {
        ForumStatus status = AppSession.AppSessionHolder.instance.getForumStatus(forumId);
        if (status == null || config == null) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = config.opt(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                Object[] items = new Object[array.length()];
                for (int i = 0; i < items.length; i++) items[i] = array.opt(i);
                value = items;
            }
            values.put(key, value);
        }
        AppSession.readConfig(status, new ResponseMap(values));
    }
}
