/*
 * Shows a list of gallery cards and opens a card's topic when it is tapped. Rows whose item is a
 * FeedGalleryVM get view type 0 and a FeedGalleryHolder, and every other row is created and bound
 * by LoadingListAdapter. A tap on a gallery card goes through onCardAction with the row's current
 * position. That turns the card into a Topic plus thread parameters and starts a view intent from
 * the listener activity. onResult removes one item from the shared item list and puts a
 * placeholder in when the list becomes empty.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.callback.LoadCallback;
import app.feed.CardActionListener;
import app.feed.LoadingListAdapter;
import app.feed.card.FeedGalleryHolder;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;

public final class FeedGalleryAdapter extends LoadingListAdapter implements LoadCallback, CardActionListener {

    public interface FeedGalleryListener {

    }

    /**
     * Must be the FeedGalleryActivity itself: onCardAction casts it to that class to read forumId
     * and start the thread screen, and does nothing at all while it is null.
     */
    public final FeedGalleryListener
            listener;

    public FeedGalleryAdapter(FeedGalleryActivity lifecycleOwner, FeedGalleryListener listener) {
        super(lifecycleOwner, null);
        this.listener = listener;
    }

    @Override
    public final void onCardAction(CardActionName action, int position) {
        if (listener != null) {
            Object data = null;
            // getAdapterPosition can report -1 for a holder that is no longer bound, so the range
            // check leaves data null and the instanceof test below then skips the click.
            if (position >= 0 && position < getItemCount()) {
                data = getItem(position);
            }
            FeedGalleryActivity activity =(FeedGalleryActivity) listener;
            switch (action) {
                case FeedGalleryCard_ItemClickAction:
                    if (data instanceof FeedGalleryVM) {
                        FeedGalleryVM vm = (FeedGalleryVM) data;
                        Topic topic = new Topic();
                        topic.setId(vm.getTopicId());
                        topic.setPostId(vm.getPostId());
                        int forumId = activity.forumId;
                        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                        new Intent();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The URI scheme is the app's own package name, followed by the fixed
                        // thread/view_topic path.
                        intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
                        params.forumId = forumId;
                        params.loadMode = 4;
                        intent.putExtra("melvodex_forum_id", forumId);
                        params.topic = topic;
                        intent.putExtra("forum_thread_params", params);
                        // pageIndex doubles as the request code: a non-zero value starts the
                        // thread screen for a result, and zero starts it plainly.
                        if (params.pageIndex != 0) {
                            activity.startActivityForResult(intent, params.pageIndex);
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onResult(Object result) {
        // Removes the given item by equality. Once nothing is left, the string "nodata_view_card"
        // is added so the list is never empty, and all rows are redrawn.
        getItems().remove(result);
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks gallery cards; onCreateViewHolder and onBindViewHolder both branch on
        // it, so the three methods must agree.
        return getItem(position) instanceof FeedGalleryVM ? 0 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            FeedGalleryHolder imageHolder = (FeedGalleryHolder) holder;
            imageHolder.bind((FeedGalleryVM) getItems().get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.layout_feed_gallery_item, parent, false);
            final FeedGalleryHolder galleryHolder = new FeedGalleryHolder(v);
            holder = galleryHolder;
            // The position is read when the click happens rather than captured here, because a
            // holder is reused for other rows after it is created.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCardAction(CardActionName.FeedGalleryCard_ItemClickAction, galleryHolder.getAdapterPosition());
                }
            });
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }
}
