/*
 * File-backed cache of string pairs kept in insertion order, loaded from and saved to the compose
 * cache file through CookieStore.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.util.LinkedHashMap;

import storage.CookieStore;

public class GlobalComposeCache extends BaseCacheObject {

    public LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();

    /**
     * Returns null when the file is missing or holds an object of another type, so callers must
     * cope with having no cache yet.
     */
    public static GlobalComposeCache getGlobalComposeCache(Context c) {
        String file = CookieStore.getComposeCacheFile(c);
        if (CookieStore.exists(file)) {
            Object o = CookieStore.get(file);
            if (o instanceof GlobalComposeCache) {
                return (GlobalComposeCache) o;
            }
        }
        return null;
    }

    public static void saveGlobalComposeCache(Context c, GlobalComposeCache globalComposeCache) {
        CookieStore.save(globalComposeCache, CookieStore.getComposeCacheFile(c));
    }

}
