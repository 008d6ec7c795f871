/*
 * Forwards a click on a nested announcement or sticky topic card to the card action listener,
 * tagged with the nested-item click action.
 */
package app.topic;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener2;

public final class CardNestedClickListener implements View.OnClickListener {
    public final CardActionListener2 actions;
    public final TopicCardViewHolder holder;
    public CardNestedClickListener(TopicCardViewHolder holder, CardActionListener2 actions) {
        this.holder = holder;
        this.actions = actions;
    }

    @Override
    public final void onClick(View view) {
        // Topic and position are read at click time. The position is -1 if the holder is unbound,
        // and it is passed on as is.
        this.actions.onAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_Click, this.holder.topic, this.holder.getAdapterPosition());
    }
}
