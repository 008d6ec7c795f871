/*
 * Click handler that forwards a recommend card's header action and its adapter position to a
 * CardActionReceiver.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.CardListOwner;

public final class ItemActionClickListener implements View.OnClickListener {
    public final RecommendCardHolder2 holder;
    public final CardListOwner.CardActionReceiver listener;

    public ItemActionClickListener(RecommendCardHolder2 holder, CardListOwner.CardActionReceiver listener) {
        this.holder = holder;
        this.listener = listener;
    }
    @Override
    public final void onClick(View view) {
        CardListOwner.CardActionReceiver listener = this.listener;
        // Nothing is sent when no receiver was given or the holder has no header action at click
        // time, so the click is then silently ignored.
        if (listener != null){
            RecommendCardHolder2 holder = this.holder;
            CardActionName action = holder.getHeaderAction();
            if (action != null){
                int position = holder.getAdapterPosition();
                listener.onCardAction(action, position);
            }
        }
    }
}
