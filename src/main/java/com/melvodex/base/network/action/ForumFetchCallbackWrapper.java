package com.melvodex.base.network.action;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/** Hands the first forum of a fetch to a FetchCallback; a fetch that found none fails. */
public final class ForumFetchCallbackWrapper implements ForumFetchAction.ForumsCallback {
    public final ForumFetchAction.FetchCallback callback;

    public ForumFetchCallbackWrapper(ForumFetchAction.FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        if (forums != null && !forums.isEmpty()) {
            callback.onSuccess(forums.get(0), null);
        } else {
            callback.onFail(new Exception("forum not found"));
        }
    }
}
