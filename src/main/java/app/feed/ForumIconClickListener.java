/*
 * Sends a click on a trending card's forum icon to a HeaderClickListener, with the holder's
 * position read when the click happens rather than when the row was bound.
 */
package app.feed;

import android.view.View;

/**
 * The trending card's forum icon: reports the card's position.
 */
public final class ForumIconClickListener implements View.OnClickListener {
    public final TrendingCardViewHolder holder;
    public final CardListOwner.HeaderClickListener listener;

    public ForumIconClickListener(TrendingCardViewHolder holder, CardListOwner.HeaderClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // With a null listener the click does nothing.
        if (listener != null) {
            listener.onHeaderClick(holder.getAdapterPosition());
        }
    }
}
