package com.melvodex.base.cache.file;

import java.io.Serializable;
import java.util.LinkedHashMap;

import storage.CookieStore;

/** A forum session's cookies kept on disk (CookieStore) for saveForTime ms after writeTime. */
public class ForumCookiesCache implements Serializable {
    public long writeTime;
    public long saveForTime;
    public LinkedHashMap<String, String> cookies;

    /** The cookies stored under key while they are fresh, else null. */
    public static ForumCookiesCache getForumCookiesData(String key) {
        Object value = CookieStore.get(key);
        if (!(value instanceof ForumCookiesCache)) return null;
        ForumCookiesCache cache = (ForumCookiesCache) value;
        return System.currentTimeMillis() - cache.writeTime < cache.saveForTime ? cache : null;
    }
}
