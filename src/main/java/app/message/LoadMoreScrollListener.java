/*
 * Triggers paging in the message list when the user scrolls down near the end.
 */
package app.message;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final MessageListFragment owner;

    public LoadMoreScrollListener(MessageListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only downward scrolls (positive dy) can load more; upward or purely horizontal movement
        // is ignored.
        if (dy > 0) {
            MessageListFragment fragment = owner;
            if (!fragment.isLoadingMore && fragment.hasMore) {
                int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = fragment.layoutManager.getChildCount();
                int totalItemCount = fragment.layoutManager.getItemCount();

                // Example: last visible position 17, 3 children on screen and 20 items gives 20 >=
                // 20, so the next page loads.
                if ((lastVisibleItem + visibleItemCount) >= totalItemCount) {
                    // Set before loading, so later scroll events skip this block until the flag is
                    // cleared.
                    fragment.isLoadingMore = true;
                    fragment.adapter.addMelvodexLoading();
                    fragment.loadNextPage();
                }
            }
        }
    }
}
