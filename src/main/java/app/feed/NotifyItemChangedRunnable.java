package app.feed;

/**
 * Refreshes the callback's stored row. Posted from onAdClicked.
 */
public final class NotifyItemChangedRunnable implements Runnable {
    public final ItemUpdateCallback callback;

    public NotifyItemChangedRunnable(ItemUpdateCallback itemUpdateCallback) {
        this.callback = itemUpdateCallback;
    }

    @Override
    public final void run() {
        callback.adapter.notifyItemChanged(callback.position);
    }
}
