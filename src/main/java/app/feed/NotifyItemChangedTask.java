package app.feed;

/**
 * Refreshes the callback's stored row. Posted from onAdShown.
 */
public final class NotifyItemChangedTask implements Runnable {
    public final ItemUpdateCallback callback;

    public NotifyItemChangedTask(ItemUpdateCallback itemUpdateCallback) {
        this.callback = itemUpdateCallback;
    }

    @Override
    public final void run() {
        callback.adapter.notifyItemChanged(callback.position);
    }
}
