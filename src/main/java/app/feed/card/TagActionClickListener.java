/*
 * Click handler that reads a card action name from the clicked view's tag and reports it through
 * the cover holder's listener with the holder's position.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.forum.AppUtils;

public final class TagActionClickListener implements View.OnClickListener {
    public final ForumFeedCoverHolder holder;

    public TagActionClickListener(ForumFeedCoverHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Views without a CardActionName tag, including those whose tag is null, are ignored.
        if (!(view.getTag() instanceof CardActionName)){
            return;
        }
        CardActionName tag = (CardActionName) view.getTag();
        AppUtils.notifyCardAction(this.holder.getListener(), this.holder.getAdapterPosition(), tag);
    }
}
