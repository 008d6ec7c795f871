/*
 * Handles a click on a cell in a group grid nested inside a pager card. It picks an action from
 * the type or value of the clicked cell's item in the grid adapter's list. It then reports that
 * action through the adapter's callback, using the outer card's adapter position read from the
 * adapter's host reference.
 */
package app.feed.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

public final class TrendingGroupClickListener implements View.OnClickListener {
    public final ForumPagerHolder.GridItemAdapter adapter;
    public final GroupGridItemHolder holder;

    public TrendingGroupClickListener(ForumPagerHolder.GridItemAdapter adapter, GroupGridItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;
        if (holder.getAdapterPosition() == -1){
            return;
        }
        ForumPagerHolder.GridItemAdapter adapter = this.adapter;
        // Both the cell and its host card must still have positions; a null host reference, or one
        // that returns null, also aborts the click.
        if (adapter.hostRef == null || adapter.hostRef.get() == null || adapter.hostRef.get().getAdapterPosition() == -1) {
            return;
        }
        // A forum item is tracked as a cell view and opened with the item as data. The "add_more"
        // and "num_30_more" strings report their own actions with null data. Any other item does
        // nothing.
        if (adapter.items.get(holder.getAdapterPosition()) instanceof MelvodexForum){
            MelvodexTracker.getInstance().trackFeedCardView("Group", "Cell");
            adapter.callback.onCardItemAction(CardActionName.TrendingCard_Group_Card_Open_MelvodexForum, adapter.items.get(holder.getAdapterPosition()), adapter.hostRef.get().getAdapterPosition());
        }else if ("add_more".equals(adapter.items.get(holder.getAdapterPosition()))){
            adapter.callback.onCardItemAction(CardActionName.TrendingCard_Group_Card_Add_More, null, adapter.hostRef.get().getAdapterPosition());
        }else if ("num_30_more".equals(adapter.items.get(holder.getAdapterPosition()))) {
            adapter.callback.onCardItemAction(CardActionName.TrendingCard_Group_Card_NUM_30_More, null, adapter.hostRef.get().getAdapterPosition());
        }
    }
}
