/*
 * Click handler that tells a HeaderClickListener which adapter position's header was tapped; only
 * the position is passed on, not a card action.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.CardListOwner;

public final class PositionClickListener implements View.OnClickListener {

    public final RecommendCardHolder2 holder;
    public final CardListOwner.HeaderClickListener listener;
    public PositionClickListener(RecommendCardHolder2 holder, CardListOwner.HeaderClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // A null listener makes the click a no-op; there is no -1 position check here, so the
        // listener may receive -1.
        if (listener != null){
            CardActionName action = holder.getMoreAction();
            int position = holder.getAdapterPosition();
            listener.onHeaderClick(position);
        }
    }
}
