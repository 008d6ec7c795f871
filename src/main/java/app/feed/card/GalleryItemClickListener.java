/*
 * Click handler for an item in a feed gallery card; it reports the nested-item click action with
 * the holder's gallery view model and adapter position.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

public final class GalleryItemClickListener implements View.OnClickListener {
    public final FeedGalleryHolder holder;
    public final CardActionListener listener;

    public GalleryItemClickListener(FeedGalleryHolder holder, CardActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        CardActionName name = CardActionName.TrendingCard_Feed_ForumFeed_Gallery_NestedItem_Click;
        FeedGalleryVM itemData = this.holder.getGalleryItem();
        // The position is read at click time, so it matches the row's current place in the
        // adapter.
        int position = this.holder.getAdapterPosition();
        this.listener.onCardAction(name, itemData, position);
    }
}
