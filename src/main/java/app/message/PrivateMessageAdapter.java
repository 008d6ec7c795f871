/*
 * Recycler adapter for the private-message list, built on LoadingListAdapter. PrivateMessage items
 * get their own view type 1 and a MessageViewHolder carrying the click and long-click listeners;
 * every other item's type, view creation and binding is left to the base class.
 */
package app.message;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.LoadingListAdapter;
import app.forum.IndexListener;
import app.forum.ViewIndexListener;
import app.ui.BaseActivity;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

public final class PrivateMessageAdapter extends LoadingListAdapter {
    public final ForumStatus forumStatus5;
    public final boolean showUserInfo;
    public final ViewIndexListener clickListener;
    public final IndexListener longClickListener;

    public PrivateMessageAdapter(BaseActivity context, ForumStatus forumStatus, boolean showUserInfo, ViewIndexListener clickListener, IndexListener longClickListener) {
        super(context, forumStatus);
        this.forumStatus5 = forumStatus;
        this.showUserInfo = showUserInfo;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = this.getItem(position);
        // Example: a PrivateMessage at position 2 returns 1; any other item returns the base
        // class's type for that position.
        return !(item instanceof PrivateMessage) ? super.getItemViewType(position) : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            PrivateMessage item = (PrivateMessage) this.getItem(position);
            holder.bind(forumStatus5, showUserInfo, item);
        }

        // The base binding runs for every holder, after a message holder has been filled.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any holder of type 1 becomes a message row, so the types the base class returns must
        // differ from 1.
        if (viewType == 1) {
            View itemView = this.inflater.inflate(R.layout.notification_messagetab_layout, parent, false);
            return new MessageViewHolder(itemView, clickListener, longClickListener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
