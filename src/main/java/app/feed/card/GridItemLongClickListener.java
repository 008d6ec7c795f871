/*
 * Opens ForumMenuDialog when a forum tile in the pager card's grid is long-pressed; the dialog
 * reports back to the pager holder taken from the adapter's hostRef.
 */
package app.feed.card;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.base.model.MelvodexForum;

import app.teldara.ForumMenuDialog;

/** A long press on a forum's tile opens the forum's menu, whose unfollow the pager card answers. */
public final class GridItemLongClickListener implements View.OnLongClickListener {
    public final ForumPagerHolder.GridItemAdapter adapter;
    public final GroupGridItemHolder holder;

    public GridItemLongClickListener(ForumPagerHolder.GridItemAdapter adapter, GroupGridItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        int position = holder.getAdapterPosition();
        ForumPagerHolder host = adapter.hostRef.get();
        // Returning false leaves the press unconsumed when the tile has no position, hostRef gives
        // null, or the tile's item is not a MelvodexForum.
        if (position == -1 || host == null || !(adapter.items.get(position) instanceof MelvodexForum)) {
            return false;
        }
        ForumMenuDialog dialog = new ForumMenuDialog();
        dialog.target = adapter.items.get(position);
        dialog.listener = host;
        // The dialog gets the pager card's own position, not the tile's.
        dialog.position = host.getAdapterPosition();
        dialog.anchorView = view;
        dialog.context = view.getContext();
        // The view's context must be an AppCompatActivity, or this cast throws.
        dialog.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "forum_menu");
        return true;
    }
}
