/*
 * Forwards a click on a trending card to the receiver as the card's seeMoreAction, at the holder's
 * adapter position at that moment; with no receiver or no action the click does nothing.
 */
package app.feed;

import android.view.View;


public final class CardActionClickListener implements View.OnClickListener {
    public final TrendingCardViewHolder card;
    public final CardListOwner.CardActionReceiver listener;

    public CardActionClickListener(TrendingCardViewHolder card, CardListOwner.CardActionReceiver listener) {
        this.card = card;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            TrendingCardViewHolder holder = card;
            if (holder.seeMoreAction != null) {
                // The position is read at click time, so it reflects any moves since binding.
                listener.onCardAction(holder.seeMoreAction, holder.getAdapterPosition());
            }
        }
    }
}
