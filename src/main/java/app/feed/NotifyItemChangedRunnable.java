package app.feed;

/**
 * Refreshes the row the callback's holder sits in now. Posted from onAdClicked.
 */
public final class NotifyItemChangedRunnable implements Runnable {
    public final ItemUpdateCallback callback;

    public NotifyItemChangedRunnable(ItemUpdateCallback itemUpdateCallback) {
        this.callback = itemUpdateCallback;
    }

    @Override
    public final void run() {
        callback.refreshRow();
    }
}
