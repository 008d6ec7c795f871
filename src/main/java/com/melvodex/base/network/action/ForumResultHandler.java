package com.melvodex.base.network.action;

import com.melvodex.base.cache.file.CytariaConfigCache;
import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;

import app.cytaria.CytariaInfoCallback;
import storage.CookieStore;

/**
 * Receives the forum info of a licence check (ForumInfoCallback): a licence config that came with
 * it is kept under the check's key, where CytariaCheckTask reads it, and both go to the callback.
 */
public final class ForumResultHandler implements RequestHost.ForumResultListener {
    public final ThreadEngineHelper request;
    public final CytariaInfoCallback callback;

    public ForumResultHandler(ThreadEngineHelper request, CytariaInfoCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /** forum and config are null when the request failed; config is null when the forum has none. */
    public void onForumInfo(MelvodexForum forum, CytariaConfig config) {
        if (config != null) {
            CookieStore.save(new CytariaConfigCache(config), CookieStore.getKey(request.appConfig));
        }
        if (callback != null) callback.onCytariaInfo(forum, config);
    }
}
