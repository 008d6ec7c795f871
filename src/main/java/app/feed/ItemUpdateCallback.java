/*
 * Redraws an ad's row when its ad fails, is shown or is clicked. Each callback posts refreshRow
 * onto the holder's view; refreshRow reads the position when it runs and skips -1, which a holder
 * gets once it has left the list.
 */
package app.feed;

import ads.loader.AdHolder;
import ads.loader.AdLoader;

public final class ItemUpdateCallback extends AdLoader.AdDisplayCallback {
    public final LoadingListAdapter adapter;
    public final AdHolder holder;

    public ItemUpdateCallback(LoadingListAdapter loadingListAdapter, AdHolder adHolder) {
        this.adapter = loadingListAdapter;
        this.holder = adHolder;
    }

    /** Refreshes the row the holder sits in now; a holder no longer in the list has none. */
    public final void refreshRow() {
        int current = holder.getAdapterPosition();
        if (current >= 0) {
            adapter.notifyItemChanged(current);
        }
    }

    @Override
    public final void onAdFailed() {
        // Posting moves the notify onto the view's UI message queue rather than running it in the
        // caller.
        holder.itemView.post(this::refreshRow);
    }

    @Override
    public final void onAdClicked() {
        holder.itemView.post(new NotifyItemChangedRunnable(this));
    }

    @Override
    public final void onAdShown() {
        holder.itemView.post(new NotifyItemChangedTask(this));
    }
}
