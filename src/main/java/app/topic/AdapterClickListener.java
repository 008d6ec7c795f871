/*
 * Click handler attached to each row. It looks up the row's item in the adapter when the click
 * happens, not when the row was bound, and sends it either to forum-list navigation or to the
 * fragment's card action handler.
 */
package app.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;

/**
 * A sytaria row opens the sytaria and logs an analytics event. Any other item is forwarded as a
 * discussion card click. The listener must be a SytariaFragment.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final TopicListAdapter adapter;

    public AdapterClickListener(TopicListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        TopicListAdapter.ActionListener listener;
        // The position is read at click time, so a row that was moved or shifted by inserts after
        // binding still maps to the right item.
        int position = holder.getAdapterPosition();
        // -1 means the holder is no longer tied to an adapter position, for instance while its
        // removal is animating, and the click is then dropped.
        if (position != -1) {
            if (this.adapter.getItems().get(position) instanceof Sytaria) {
                listener = this.adapter.listener;
                Sytaria sytaria = (Sytaria) this.adapter.getItems().get(position);
                // Throws ClassCastException if the adapter's listener is any other kind of
                // ActionListener.
                SytariaFragment sytariaFragment = (SytariaFragment) listener;
                new ForumListHelper(sytariaFragment.mActivity, sytariaFragment.getForumStatus()).openSytaria(sytaria);
                MelvodexTracker.getInstance().logEventWithValue("Forum Sytaria: Click", "Type", "Sytaria");
            } else {
                listener = this.adapter.listener;
                CardActionName cardActionName = CardActionName.DiscussionCard_ItemClickAction;
                // The item object and its position are passed on unchanged, so the fragment
                // decides what a discussion card click does.
                Object data = this.adapter.getItems().get(position);
                ((SytariaFragment) listener).onCardAction(cardActionName, data, position);
            }
        }
    }
}
