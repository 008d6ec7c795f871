/*
 * Subclasses supply onLoadMore; onScrolled calls it using the shown layout manager's last visible
 * position and item count.
 */
package app.forum;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for more (onLoadMore) when a downward scroll shows the list's last item. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // With 10 items, a downward scroll that shows position 9 calls it. Nothing here stops
        // further calls on later downward scroll events while the end stays shown.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
