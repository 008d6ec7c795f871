package com.syledor.tapatalkpro.settings;

import app.settings.SytariaNameComparator;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads the forum's sub-forums that can hold topics and whose names hold the keyword from the
 * cache, off the main thread, and lists them by name on the activity if the search field still
 * holds the keyword.
 */
public final class SytariaSearchTask {

    public final AllSytariaListActivity activity;
    public final String keyword;

    public SytariaSearchTask(AllSytariaListActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public void start() {
        String forumId = String.valueOf(activity.forumId);
        Observable.fromCallable(() -> {
                    ArrayList<Sytaria> found = TkForumDaoCore.getSytariaDao()
                            .fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(forumId, keyword);
                    Collections.sort(found, new SytariaNameComparator());
                    return found;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(found -> {
                    // A search overtaken by newer typing shows nothing.
                    if (keyword.equals(activity.searchEditText.getText().toString())) {
                        activity.showSubforums(found);
                    }
                });
    }
}
