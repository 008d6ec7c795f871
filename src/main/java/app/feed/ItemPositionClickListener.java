/*
 * Reports a click on a card's forum icon as a header click at the holder's current position.
 */
package app.feed;

import android.view.View;


public final class ItemPositionClickListener implements View.OnClickListener {

    public final GroupCardViewHolder holder;
    public final CardListOwner.HeaderClickListener listener;

    public ItemPositionClickListener(GroupCardViewHolder holder, CardListOwner.HeaderClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            // The position is read at click time, so it can be -1 when the holder is unbound.
            listener.onHeaderClick(holder.getAdapterPosition());
        }
    }
}
