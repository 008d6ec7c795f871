package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.forum.AppUtils;

/**
 * The cover card's one click listener: a button's tag is its action name, reported to the card's
 * listener with the card's position.
 */
public final class NotificationViewHolder implements View.OnClickListener {
    public final ForumFeedCoverHolder holder;

    public NotificationViewHolder(ForumFeedCoverHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.notifyCardAction(holder.getListener(), holder.getAdapterPosition(), (CardActionName) view.getTag());
    }
}
