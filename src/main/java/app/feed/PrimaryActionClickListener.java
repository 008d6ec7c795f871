/*
 * Click handler for the card's view-all button that sends the holder's secondaryAction with its
 * current position.
 */
package app.feed;

import android.view.View;


public final class PrimaryActionClickListener implements View.OnClickListener {

    public final GroupCardViewHolder holder;
    public final CardListOwner.CardActionReceiver listener;

    public PrimaryActionClickListener(GroupCardViewHolder holder, CardListOwner.CardActionReceiver listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is sent while no receiver is set or secondaryAction is still null.
        if (listener != null && holder.secondaryAction != null) {
            int pos = holder.getAdapterPosition();
            listener.onCardAction(holder.secondaryAction, pos);
        }
    }
}
