/*
 * Loads the next page of GIF results when a downward scroll reaches the end of the staggered grid,
 * searching again with the current search text.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import androidx.recyclerview.widget.RecyclerView;

public final class GifLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final SearchGifActivity activity;

    public GifLoadMoreScrollListener(SearchGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // do nothing
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward or zero scrolls, and scrolls while a load is running, never trigger another
        // request.
        if (dy <= 0) return;
        if (activity.presenter.isLoading()) return;
        int[] temp = new int[2];
        int[] positions = activity.staggeredLayoutManager.findLastVisibleItemPositions(temp);
        // The smaller of the first two spans' last visible positions is used, so the load waits
        // for the shorter column. The layout needs at least two spans.
        int lastVisibleItem = Math.min(positions[0], positions[1]);

        // Example: with 30 items, 10 attached children and a last visible position of 20, 20 + 10
        // >= 30 holds, so the next page is requested.
        boolean isLastItem = (lastVisibleItem + activity.staggeredLayoutManager.getChildCount() >=
                activity.staggeredLayoutManager.getItemCount());

        if (isLastItem) {
            activity.presenter.search(activity.searchEditText.getText().toString(), true);
        }
    }
}
