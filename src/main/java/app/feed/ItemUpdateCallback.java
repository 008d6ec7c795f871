package app.feed;

import ads.loader.AdHolder;
import ads.loader.AdLoader;

/**
 * On any ad outcome, refreshes the adapter row this ad sits in.
 */
public final class ItemUpdateCallback extends AdLoader.AdDisplayCallback {
    public final LoadingListAdapter adapter;
    public final AdHolder holder;
    /**
     * Fixed at creation, so it can be stale if rows move later.
     */
    public final int position;

    public ItemUpdateCallback(LoadingListAdapter loadingListAdapter, AdHolder adHolder, int position) {
        this.adapter = loadingListAdapter;
        this.holder = adHolder;
        this.position = position;
    }

    @Override
    public final void onAdFailed() {
        // Posting to the item view defers the adapter change until after the current callback or
        // layout pass.
        holder.itemView.post(new Runnable() {
            @Override
            public final void run() {
                int current = holder.getAdapterPosition();
                if (current >= 0) {
                    adapter.notifyItemChanged(current);
                }
            }
        });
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
