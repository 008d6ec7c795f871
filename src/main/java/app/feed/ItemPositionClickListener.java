package app.feed;

import android.view.View;

import app.feed.card.HeaderActionListener;

public final class ItemPositionClickListener implements View.OnClickListener {

    public final GroupCardViewHolder holder;
    public final HeaderActionListener listener;

    public ItemPositionClickListener(GroupCardViewHolder holder, CardListeners.HeaderClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Reports only the holder's current adapter position. With no listener the click is
        // ignored.
        if (listener != null) {
            ((CardListeners.HeaderClickListener) listener).onHeaderClick(holder.getAdapterPosition());
        }
    }
}
