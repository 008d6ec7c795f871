/*
 * Click handler for the card's more icon that sends the holder's moreAction and current position
 * to the more-action callback.
 */
package app.feed;

import android.view.View;


public final class SecondaryActionClickListener implements View.OnClickListener {

    public final GroupCardViewHolder holder;
    public final CardListOwner.MoreActionCallback listener;

    public SecondaryActionClickListener(GroupCardViewHolder holder, CardListOwner.MoreActionCallback listener) {

        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // -1 means the holder has no adapter position, so the click is dropped.
        if (holder.getAdapterPosition() == -1) {
            return;
        }
        if (listener != null && holder.moreAction != null) {
            int pos = holder.getAdapterPosition();
            listener.onMoreAction(holder.moreAction, pos);
        }
    }
}
