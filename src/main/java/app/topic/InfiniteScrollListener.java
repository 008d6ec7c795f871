/*
 * Starts loading the next page of topics when the list is scrolled to its end, using the
 * fragment's layout manager, adapter, and loading and end flags.
 */
package app.topic;

import androidx.recyclerview.widget.RecyclerView;

public final class InfiniteScrollListener
extends RecyclerView.OnScrollListener {

    public final SytariaFragment fragment;

    public InfiniteScrollListener(SytariaFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        SytariaFragment f = fragment;
        int first = f.layoutManager.findFirstVisibleItemPosition();
        // Adding the visible children to the first visible position gives the position just past
        // the last visible row; for example, first 10 with 5 children gives 15, and with 15 items
        // the end is reached.
        int lastVisible = f.layoutManager.getChildCount() + first;
        int total = f.layoutManager.getItemCount();
        // The non-zero check keeps a list showing nothing from counting as scrolled to the end.
        boolean endReached = lastVisible != 0 && lastVisible >= total;
        if ((endReached ? 1 : 0) == 1 && !f.loading && !f.reachedEnd) {
            // Setting loading before the request makes later scroll events skip this block until
            // the flag is cleared; no request is made while reachedEnd is set.
            f.loading = true;
            f.adapter.addMelvodexLoading();
            f.loadTopics(false);
        }
    }
}
