package com.syledor.tapatalkpro.activity.forum.newtopic;

/** What a composer screen asks of its presenter: start, search (a next page too), pick, stop. */
public interface BasePresenter {
    void init();

    void search(String query, boolean loadMore);

    boolean isLoading();

    void onGifSelected(SelectableItem item);

    void onDestroy();
}
