package app.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

/**
 * Asks the activity for the next page once the list has been scrolled to its end. No request is
 * made while a load is already running.
 */
public final class FeedIgnoreScrollListener extends RecyclerView.OnScrollListener {
    public final FeedIgnoreDiscussionActivity activity;

    public FeedIgnoreScrollListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called after the scroll has completed.
     * <p>
     * This callback will also be called if visible item range changes after a layout
     * calculation. In that case, dx and dy will be 0.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        super.onScrolled(recyclerView, dx, dy);
        FeedIgnoreDiscussionActivity activity = this.activity;
        int pastVisible = activity.layoutManager.a1();
        int visibleItemCount = activity.layoutManager.H();
        // The end is reached when pastVisible plus visibleItemCount covers totalItemCount. For
        // example, 15 + 5 = 20 of 20 items counts as the end.
        int lastItemPosition = visibleItemCount + pastVisible;
        int totalItemCount = activity.layoutManager.N();
        // A sum of zero never counts as the end, so an empty list does not trigger a load.
        boolean loadMore = lastItemPosition != 0 && lastItemPosition >= totalItemCount;

        // The check also runs after layout changes, when dx and dy are 0. isLoading keeps those
        // extra calls from requesting again.
        if (loadMore && (!activity.isLoading)) {
            activity.loadNextPage();
        }
    }

    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or
     *                     {@link RecyclerView#SCROLL_STATE_SETTLING}
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
