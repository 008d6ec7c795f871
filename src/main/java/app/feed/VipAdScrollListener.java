/*
 * Scroll listener for the feed list that loads further feed pages as the end is approached. It
 * also logs one analytics event when the VIP ad card first comes into view. Paging is skipped
 * while a load is running or once the end has been reached. After the VIP event is logged, the
 * fragment's ready flag stops any further VIP checks.
 */
package app.feed;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.EndlessScrollListener;
import app.util.ErrorLogger;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;

public final class VipAdScrollListener extends EndlessScrollListener {
    public final FeedFragment feedFragment;

    public VipAdScrollListener(FeedFragment fragment, CustomizeLinearLayoutManager layoutManager) {
        super(layoutManager);
        feedFragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if(!feedFragment.reachedEnd && !feedFragment.loading){
            // A loading item is added to the adapter before the next page is requested.
            feedFragment.adapter.addMelvodexLoading();
            feedFragment.loadFeed(false);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);

    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        try {
            // Checks stop once the event has been logged, and while the fragment is not visible.
            if (feedFragment.ready || !feedFragment.isVisible())
                return;

            // Only the visible range is scanned, inclusive at both ends.
            final int firstPosition = feedFragment.layoutManager.findFirstVisibleItemPosition();
            final int lastPosition = feedFragment.layoutManager.findLastVisibleItemPosition();

            // Track once when the VIP card becomes visible
            for (int pos = firstPosition; pos <= lastPosition; pos++) {
                if ("item_vip_ads".equals(feedFragment.adapter.getItem(pos))) {
                    feedFragment.ready = true;
                    MelvodexTracker.getInstance().logEvent("Feed View VIP Card");
                }
            }
        } catch (Exception err) {
            // Any exception raised in the check is logged instead of being thrown out of the
            // scroll callback.
            ErrorLogger.log(err);
        }
    }
}
