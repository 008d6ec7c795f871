package app.feed;

import android.view.View;

import app.feed.card.CardActionHandler;

public final class PrimaryActionClickListener implements View.OnClickListener {

    public final GroupCardViewHolder holder;
    public final CardActionHandler listener;

    public PrimaryActionClickListener(GroupCardViewHolder holder, CardListeners.CardActionReceiver listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Needs both a listener and a primary action. The position is read at click time, not at
        // bind time.
        if (listener != null && holder.primaryAction != null) {
            int pos = holder.getAdapterPosition();
            ((CardListeners.CardActionReceiver) listener).onCardClick(holder.primaryAction, pos);
        }
    }
}
