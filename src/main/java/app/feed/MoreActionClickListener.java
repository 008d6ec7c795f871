/*
 * Sends a click on a trending card's more icon to a MoreActionCallback, with the holder's current
 * more action and position read when the click happens.
 */
package app.feed;

import android.view.View;

/**
 * The trending card's more icon: reports the card's more action with its position.
 */
public final class MoreActionClickListener implements View.OnClickListener {
    public final TrendingCardViewHolder holder;
    public final CardListOwner.MoreActionCallback listener;

    public MoreActionClickListener(TrendingCardViewHolder holder, CardListOwner.MoreActionCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is reported without a listener, without a more action on the holder, or at
        // position -1, RecyclerView's NO_POSITION for a row no longer in the adapter.
        if (listener != null && holder.moreAction != null && holder.getAdapterPosition() != -1) {
            listener.onMoreAction(holder.moreAction, holder.getAdapterPosition());
        }
    }
}
