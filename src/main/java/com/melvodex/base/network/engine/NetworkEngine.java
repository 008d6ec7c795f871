package com.melvodex.base.network.engine;

import android.content.Context;
import android.net.Uri;

/** The URLs of the service requests that several screens send: settings, feed pages, following lists. */
public final class NetworkEngine {
    private NetworkEngine() {
    }

    /** Stores one of the account's settings: name=value. */
    public static String buildSettingUrl(Context context, int value, String name) {
        return EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/settings/update", true, true, true)
                + "&" + Uri.encode(name) + "=" + value;
    }

    /** One page of the home feed; score, when positive, is the feed score of the last item already shown. */
    public static String buildFeedUrl(Context context, int page, int perPage, long score) {
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/feed/list", true, true, true)
                + "&page=" + page + "&per_page=" + perPage;
        return score > 0 ? url + "&score=" + score : url;
    }

    /**
     * One page of a following list: the whole account's (wholeAccount, the other ids unused), or
     * that of the forum user userId in forum forumId (with the user's au_id targetAuId when known).
     */
    public static String buildUrl(Context context, int forumId, int userId, int targetAuId, int page, int perPage,
                                  boolean wholeAccount) {
        StringBuilder url = new StringBuilder(EngineUrls.buildUrl(context,
                "https://apis.forumapp.example/api/user/following/list", true, true, true));
        if (!wholeAccount) {
            url.append("&fid=").append(forumId).append("&uid=").append(userId);
            if (targetAuId > 0) url.append("&target_au_id=").append(targetAuId);
        }
        return url.append("&page=").append(page).append("&per_page=").append(perPage).toString();
    }
}
