/*
 * Adds vertical gaps between cards in an expandable search list. For each child view it turns the
 * adapter position into a group and child index through the fragment's expandable manager, asks
 * the search adapter for that group's view type, and sets the top or bottom offset to the shared
 * card-spacing dimension. The first adapter row also gets a top gap.
 */
package app.cards;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melvodex.trinitunercomv3forums.R;

public final class CardSpacingDecoration extends RecyclerView.ItemDecoration {
    public final BaseSearchResultsFragment adapter;

    public CardSpacingDecoration(BaseSearchResultsFragment adapter1) {
        this.adapter = adapter1;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        int adapterPosition = recyclerView.getChildAdapterPosition(view);
        // A view no longer bound to an adapter position is given group -1 here.
        int groupPosition = adapterPosition == RecyclerView.NO_POSITION
                ? -1
                : RecyclerViewExpandableItemManager.getPackedPositionGroup(adapter.expandableManager.getExpandablePosition(adapterPosition));
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(adapter.expandableManager.getExpandablePosition(adapterPosition));
        int i = adapter.searchAdapter.getGroupItemViewType(groupPosition);

        // Group view types 0 and 3 pad below their last child, type 2 pads above every child but the first
        switch (i) {
            case 2:
                if (childPosition > 0) {
                    rect.top = adapter.searchHost.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
            case 3:
                // Example: in a group holding four items, only child 3, the last one, gets the
                // bottom gap, which leaves space after the whole group; the size check keeps an
                // empty group from matching child -1.
                if (childPosition == adapter.searchAdapter.getGroups().get(groupPosition).getItems().size() - 1 && adapter.searchAdapter.getGroups().get(groupPosition).getItems().size() > 0) {
                    rect.bottom = adapter.searchHost.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
            case 0:
                if (childPosition == adapter.searchAdapter.getGroups().get(groupPosition).getItems().size() - 1 && adapter.searchAdapter.getGroups().get(groupPosition).getItems().size() > 0) {
                    rect.bottom = adapter.searchHost.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
            default:
                break;
        }

        // This runs after the switch, so the first row gets a top gap whatever its group type.
        if (adapterPosition == 0) {
            rect.top = adapter.searchHost.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
        }
    }
}
