/*
 * Forwards a click to the loader listener of the holder's adapter, read through the weak reference
 * at click time; if the adapter is gone or has no loader, nothing happens.
 */
package app.feed;

import android.view.View;

public final class WeakClickForwarder implements View.OnClickListener {
    public final FeedMessageViewHolder holder;

    public WeakClickForwarder(FeedMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FeedMessageViewHolder vh = holder;
        if (vh.adapterRef.get() == null) {
            return;
        }
        View.OnClickListener listener = vh.adapterRef.get().loader;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
