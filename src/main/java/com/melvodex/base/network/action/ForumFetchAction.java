package com.melvodex.base.network.action;

import android.content.Context;
import android.net.Uri;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Fetches forums' info from the app's service, by forum id or by forum URL; every forum read is
 * kept in the shared forum cache under "forum_cache_<id>".
 */
public class ForumFetchAction {
    private static final String FORUM_INFO_URL = "https://apis.forumapp.example/api/forum/get_forum_info";

    /** Receives the forums of one fetch: possibly empty, never null. */
    public interface ForumsCallback {
        void onForumsLoaded(ArrayList<MelvodexForum> forums);
    }

    /** Receives the one forum of a fetch by id (with the URL it was fetched by, if any), or why there is none. */
    public interface FetchCallback {
        void onSuccess(MelvodexForum forum, String url);

        void onFail(Exception exception);
    }

    public final Context context;
    public final ForumCache cache = ForumCache.INSTANCE;
    /** The receiver of the current fetch by ids or URLs. */
    public ForumsCallback callback;

    public ForumFetchAction(Context context) {
        this.context = context;
    }

    /** Fetches the forums of the comma-separated ids. */
    public void fetch(String forumIds, ForumsCallback callback) {
        ArrayList<String> ids = new ArrayList<>();
        if (forumIds != null) {
            for (String id : forumIds.split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        fetch(ids, null, callback);
    }

    /** Fetches the forums of the ids and of the forum URLs (either may be null). */
    public void fetch(List<String> forumIds, List<String> urls, ForumsCallback callback) {
        this.callback = callback;
        StringBuilder url = new StringBuilder(EngineUrls.buildUrl(context, FORUM_INFO_URL, true, true, true));
        if (forumIds != null && !forumIds.isEmpty()) {
            url.append("&fid=").append(Uri.encode(String.join(",", forumIds)));
        }
        if (urls != null) {
            for (String forumUrl : urls) {
                if (forumUrl != null && !forumUrl.isEmpty()) url.append("&url=").append(Uri.encode(forumUrl));
            }
        }
        new OkTkAjaxAction(context).get(url.toString(), new ForumCacheListCallback(this));
    }

    /**
     * The forum of the id: from the cache when it holds it, else fetched when subscribed to. Emits
     * the forum and completes, or fails with a TkRxException.
     */
    public Observable<MelvodexForum> fetchForum(int forumId) {
        MelvodexForum cached = cache.get("forum_cache_" + forumId);
        if (cached != null) {
            return Observable.just(cached);
        }
        return Observable.create(new ForumFetchSubscriber(this, forumId), Emitter.BackpressureMode.BUFFER);
    }

    /** Fetches one forum by id for an Rx subscriber; ForumInfoEmitterCallback emits it. */
    public static class ForumFetchSubscriber implements Action1<Emitter<MelvodexForum>> {
        public final ForumFetchAction fetchAction;
        public final int forumId;

        public ForumFetchSubscriber(ForumFetchAction fetchAction, int forumId) {
            this.fetchAction = fetchAction;
            this.forumId = forumId;
        }

        @Override
        public void call(Emitter<MelvodexForum> emitter) {
            String url = EngineUrls.buildUrl(fetchAction.context, FORUM_INFO_URL, true, true, true) + "&fid=" + forumId;
            new OkTkAjaxAction(fetchAction.context).get(url, new ForumInfoEmitterCallback(this, emitter));
        }
    }

    /** Forums in memory, each under a key for a number of seconds (-1: for as long as the app runs). */
    public static final class ForumCache {
        static final ForumCache INSTANCE = new ForumCache();

        private static final class Entry {
            final MelvodexForum forum;
            final long expiresAt;

            Entry(MelvodexForum forum, long expiresAt) {
                this.forum = forum;
                this.expiresAt = expiresAt;
            }
        }

        private final Map<String, Entry> entries = new HashMap<>();

        private ForumCache() {
        }

        public synchronized void put(String key, int seconds, MelvodexForum forum) {
            long expiresAt = seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L;
            entries.put(key, new Entry(forum, expiresAt));
        }

        /** The forum under key, or null when there is none or its time is up. */
        public synchronized MelvodexForum get(String key) {
            Entry entry = entries.get(key);
            if (entry == null) return null;
            if (System.currentTimeMillis() >= entry.expiresAt) {
                entries.remove(key);
                return null;
            }
            return entry.forum;
        }
    }
}
