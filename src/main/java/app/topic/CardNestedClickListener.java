package app.topic;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;

/**
 * Sends the nested-item click with the holder's topic. The adapter position is read at click time.
 */
public final class CardNestedClickListener implements View.OnClickListener {
    public final CardActionListener actions;
    public final TopicCardViewHolder holder;
    public CardNestedClickListener(TopicCardViewHolder holder, CardActionListener actions) {
        this.holder = holder;
        this.actions = actions;
    }

    @Override
    public final void onClick(View view) {
        this.actions.handleCardAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_Click, this.holder.topic, this.holder.getAdapterPosition());
    }
}
