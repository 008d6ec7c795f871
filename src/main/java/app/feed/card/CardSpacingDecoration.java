/*
 * Adds vertical spacing between feed cards in a RecyclerView: 12dp above the first item and 12dp
 * below every item but the last, with dp converted to pixels through the held view holder's
 * context.
 */
package app.feed.card;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public final class CardSpacingDecoration extends RecyclerView.ItemDecoration {
    public final RecommendCardHolder2 holder;

    public CardSpacingDecoration(RecommendCardHolder2 holder){
        this.holder = holder;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position ==0){
            outRect.top = DensityUtils.dpToPx(holder.itemView.getContext(), 12.0f);
        }else {
            outRect.top = 0;
        }
        // With a single item, that item is both first and last, so it gets 12dp on top and nothing
        // below.
        if (position == parent.getAdapter().getItemCount() - 1){
            outRect.bottom = 0;
        }else {
            outRect.bottom = DensityUtils.dpToPx(holder.itemView.getContext(), 12.0f);
        }
    }
}
