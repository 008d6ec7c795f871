/*
 * Click handler that hides the welcome view and scrolls the feed past the leading header items.
 */
package app.feed;

import android.view.View;

public final class ScrollToNextCardClickListener implements View.OnClickListener {

    public final FeedFragment fragment;

    public ScrollToNextCardClickListener(FeedFragment feedFragment) {
        fragment = feedFragment;
    }

    @Override
    public final void onClick(View view) {

        if (fragment.accountActivity.welcomeView != null) {
            fragment.accountActivity.welcomeView.setVisibility(View.GONE);
        }

        // indexOf returns -1 for a missing item, so an absent header never wins the maximum.
        int[] indexOfArray = {
                fragment.adapter.getItems().indexOf("item_welcome")
                , fragment.adapter.getItems().indexOf("item_vip_ads")
                , fragment.adapter.getItems().indexOf("feed_card_recent_forum")
                , fragment.adapter.getItems().indexOf(fragment.dataLoader.itemType)
        };

        int max = indexOfArray[0];

        // For example, welcome at 0, the VIP ad at 1 and the other two missing give a max of 1 and
        // a scroll to 2. With none present, the max is -1 and the feed scrolls to 0.
        for (int i = 1; i < 4; i++) {
            if (indexOfArray[i] > max) {
                max = indexOfArray[i];
            }
        }

        // Scroll to the first card after the header cards
        int index = max + 1;
        fragment.layoutManager.scrollToPositionWithOffset(index, 0);
    }
}
