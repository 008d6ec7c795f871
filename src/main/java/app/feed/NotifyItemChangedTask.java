package app.feed;

/**
 * Refreshes the row the callback's holder sits in now. Posted from onAdShown.
 */
public final class NotifyItemChangedTask implements Runnable {
    public final ItemUpdateCallback callback;

    public NotifyItemChangedTask(ItemUpdateCallback itemUpdateCallback) {
        this.callback = itemUpdateCallback;
    }

    @Override
    public final void run() {
        callback.refreshRow();
    }
}
