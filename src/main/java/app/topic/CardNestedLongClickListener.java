/*
 * Long-press counterpart of CardNestedClickListener. It sends the nested-item long-click action
 * with the holder's current topic and adapter position.
 */
package app.topic;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener2;

public final class CardNestedLongClickListener implements View.OnLongClickListener {
    public final CardActionListener2 actions;
    public final TopicCardViewHolder holder;
    public CardNestedLongClickListener(TopicCardViewHolder holder, CardActionListener2 actions) {
        this.holder = holder;
        this.actions = actions;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.actions.onAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_LongClick, this.holder.topic, this.holder.getAdapterPosition());
        // Returning false leaves the long press unconsumed, so other long-press handling on the
        // view can still run.
        return false;
    }
}
