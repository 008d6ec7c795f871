/*
 * Click handler that reports a recommend card's view-all action and the card's adapter position to
 * a MoreActionCallback.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.CardListOwner;

public final class MoreActionClickListener implements View.OnClickListener {
    public final RecommendCardHolder2 holder;
    public final CardListOwner.MoreActionCallback listener;

    public MoreActionClickListener(RecommendCardHolder2 holder, CardListOwner.MoreActionCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }
    @Override
    public final void onClick(View view) {
        RecommendCardHolder2 holder = this.holder;
        // -1 means the row has no adapter position any more, so the click is dropped before any
        // action lookup.
        if (holder.getAdapterPosition() == -1){
            return;
        }
        CardListOwner.MoreActionCallback listener = this.listener;
        if (listener != null){
            CardActionName action = holder.getViewAllAction();
            // With a null view-all action or a null callback, nothing is reported.
            if (action != null){
                int position = holder.getAdapterPosition();
                listener.onMoreAction(action, position);
            }
        }
    }
}
