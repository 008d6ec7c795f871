/*
 * Holds the icon and text views of a feed message row, with its forum status and host activity.
 * The adapter is held only through a weak reference, which WeakClickForwarder reads on click, so
 * the holder does not keep its adapter alive.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import java.lang.ref.WeakReference;

import app.ui.BaseActivity;

public final class FeedMessageViewHolder extends RecyclerView.ViewHolder {
    public final BaseActivity activity;
    public final WeakReference<LoadingListAdapter> adapterRef;
    public final ForumStatus forumStatus;
    public final ImageView icon;
    public final TextView text;

    public FeedMessageViewHolder(View view, LoadingListAdapter messageAdapter, ForumStatus forumStatus) {
        super(view);

        this.icon = (ImageView) view.findViewById(R.id.message_icon);
        this.text = (TextView) view.findViewById(R.id.message_text);
        // The view must be inflated from a BaseActivity context, or this cast throws.
        this.activity = (BaseActivity) view.getContext();
        this.forumStatus = forumStatus;
        adapterRef = new WeakReference<>(messageAdapter);
    }
}
